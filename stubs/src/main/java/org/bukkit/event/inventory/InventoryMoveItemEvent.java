package org.bukkit.event.inventory;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Not Cancellable, unlike Bukkit's one.
 */
public class InventoryMoveItemEvent extends Event {
    private final Inventory destination;
    private boolean cancelled;

    public InventoryMoveItemEvent(Inventory destination) {
        this.destination = destination;
    }

    public Inventory getDestination() {
        return destination;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
