/*
 * Base for click-driven menus. It fixes the type to UI so that Menu routes events here, and it
 * creates the two plugin-scoped keys under which buttons store their action and bed UUID.
 */
package xyz.ixravan.beds.menu;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

import xyz.ixravan.beds.Beds;

public abstract class UIMenu extends Menu {
  public NamespacedKey ACTION;
  
  public NamespacedKey BED;
  
  public UIMenu(Beds beds, Player player) {
    super(beds, player);
    this.ACTION = new NamespacedKey(beds, "action");
    this.BED = new NamespacedKey(beds, "bed");
  }
  
  @Override
  public MenuType getType() {
    return MenuType.UI;
  }
  
  public abstract void onUiClickEvent(InventoryClickEvent e);
  
  public abstract void onUiDragEvent(InventoryDragEvent e);
}
