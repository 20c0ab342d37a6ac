package org.bukkit.event.player;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import org.bukkit.event.Event;

public class PlayerTeleportEvent extends Event {
    public enum TeleportCause {
        PLUGIN
    }
}
