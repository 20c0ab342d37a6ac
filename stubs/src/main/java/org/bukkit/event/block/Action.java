package org.bukkit.event.block;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
public enum Action {
    RIGHT_CLICK_BLOCK
}
