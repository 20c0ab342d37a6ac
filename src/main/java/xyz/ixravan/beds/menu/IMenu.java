package xyz.ixravan.beds.menu;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A menu is also its inventory's holder, letting handlers match an event's inventory back to its
 * menu.
 */
public interface IMenu extends InventoryHolder {
	/**
	 * Returns the MenuType of the menu
	 */
	public MenuType getType();
	/**
	 * Sets the bukkit inventory of the menu
	 */
	public void setInventory(Inventory inv);
	/**
	 * Returns the given item stack as a menu button
	 */
	public ItemStack getAsMenuButton(ItemStack stack, int nameResID);
	
	/**
	 * Closes the menu
	 */
	public void close();
}
