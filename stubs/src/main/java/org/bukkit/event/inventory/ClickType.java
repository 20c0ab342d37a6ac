package org.bukkit.event.inventory;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
public enum ClickType {
    LEFT, SHIFT_RIGHT
}
