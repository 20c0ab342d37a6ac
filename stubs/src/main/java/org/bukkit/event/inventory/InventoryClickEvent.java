package org.bukkit.event.inventory;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A click on a slot of the open (top) inventory.
 */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int slot;
    private final ClickType click;
    private final HumanEntity whoClicked;

    public InventoryClickEvent(Inventory inventory, int slot, ClickType click, HumanEntity whoClicked) {
        super(inventory);
        this.slot = slot;
        this.click = click;
        this.whoClicked = whoClicked;
    }

    public Inventory getClickedInventory() {
        // Always the top inventory; Bukkit's can be null.
        return getInventory();
    }

    public ItemStack getCurrentItem() {
        return getInventory().getItem(slot);
    }

    public ClickType getClick() {
        return click;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }
}
