package org.bukkit.inventory;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
public interface InventoryHolder {
    Inventory getInventory();
}
