package xyz.ixravan.beds.menu;

/**
 * Which handlers a menu's clicks and drags are routed to: UIMenu's or CraftingMenu's.
 */
public enum MenuType {
	UI, CRAFTING
}
