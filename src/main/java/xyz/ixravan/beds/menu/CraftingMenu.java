package xyz.ixravan.beds.menu;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Base for menus using a non-chest interface, with separate click and drag handlers.
 */
public abstract class CraftingMenu implements IMenu {
	/**
	 * Handles clicks in an interface that is not a chest UI.
	 */
	public abstract void onCraftingClickEvent(InventoryClickEvent e);
	
	/**
	 * Handles drags in an interface that is not a chest UI.
	 */
	public abstract void onCraftingDragEvent(InventoryDragEvent e);
}
