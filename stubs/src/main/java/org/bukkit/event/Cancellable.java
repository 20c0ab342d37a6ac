package org.bukkit.event;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
