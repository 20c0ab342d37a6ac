package org.bukkit.configuration;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
public class InvalidConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException(String msg) {
        super(msg);
    }
}
