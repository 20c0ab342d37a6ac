/*
 * Base for the plugin's inventory menus. Each instance keeps the plugin, a player and the
 * inventory it holds, and also acts as a Bukkit listener. Once registered, a menu receives every
 * inventory event, picks out those whose inventory holder is itself, and forwards them by menu
 * type to the subclass's UI or crafting handlers. Closing an inventory held by a menu calls
 * close(), which removes that menu from every handler list so it stops receiving events.
 */
package xyz.ixravan.beds.menu;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

import xyz.ixravan.beds.Beds;

public abstract class Menu
  implements Listener, IMenu
{
  private Player player;
  private Inventory inventory;
  private Beds beds;
  
  public Menu(Beds beds, Player player) {
    this.beds = beds;
    this.player = player;
  }
  
  public Beds getBeds() {
    return this.beds;
  }
  
  /**
   * 54 slots is six chest rows; MainMenu builds its inventory at this size.
   */
  public int getMaxInventorySize() {
    return 54;
  }
  
  public int getMinInventorySize() {
    return 27;
  }
  
  public Player getPlayer() {
    return this.player;
  }
  
  public Inventory getInventory() {
    return this.inventory;
  }
  
  /**
   * Subclasses must set this, as MainMenu's constructor does, before getInventory is used for
   * in-place redraws.
   */
  @Override
  public void setInventory(Inventory inventory) {
    this.inventory = inventory;
  }
  
  @Override
  public ItemStack getAsMenuButton(ItemStack item, int amount) {
    if (item.hasItemMeta()) {
      ItemMeta meta = item.getItemMeta();
      PersistentDataContainer dc = meta.getPersistentDataContainer();
      dc.isEmpty();
    } 
    return null;
  }
  
  @EventHandler
  public void onInventoryMoveItem(InventoryMoveItemEvent e) {
    if (e.getDestination() == null)
      return; 
    // Blocks automated item moves, such as from hoppers, into any menu's inventory, whichever menu
    // instance handles the event.
    if (e.getDestination().getHolder() instanceof Menu) {
      e.setCancelled(true);
      return;
    } 
  }
  
  @EventHandler
  public void onInventoryClose(InventoryCloseEvent e) {
    if (e.getInventory() == null)
      return; 
    // The close is routed to the menu that holds the inventory, which need not be this listener,
    // and unregisters it.
    if (e.getInventory().getHolder() instanceof IMenu)
      ((IMenu)e.getInventory().getHolder()).close(); 
  }
  
  /**
   * Each registered menu routes only the events of its own inventory, so a click runs once however
   * many menus are open. Click events are routed by the holder's menu type; UI holders must be UIMenu and crafting
   * holders CraftingMenu, or the cast fails.
   */
  @EventHandler
  public void onInventoryClick(InventoryClickEvent e) {
    Inventory inv = e.getInventory();
    if (inv != null) {
      if (this.equals(inv.getHolder())) {
        if (((Menu)inv.getHolder()).getType().equals(MenuType.UI)) {
          ((UIMenu)inv.getHolder()).onUiClickEvent(e);
          return;
        } 
        if (((Menu)inv.getHolder()).getType().equals(MenuType.CRAFTING)) {
          ((CraftingMenu)inv.getHolder()).onCraftingClickEvent(e);
          return;
        } 
      } 
    } else {
      // When the event has no top inventory, the clicked inventory is checked with the same
      // dispatch.
      inv = e.getClickedInventory();
      if (inv == null)
        return; 
      if (this.equals(inv.getHolder())) {
        if (((Menu)inv.getHolder()).getType().equals(MenuType.UI)) {
          ((UIMenu)inv.getHolder()).onUiClickEvent(e);
          return;
        } 
        if (((Menu)inv.getHolder()).getType().equals(MenuType.CRAFTING)) {
          ((CraftingMenu)inv.getHolder()).onCraftingClickEvent(e);
          return;
        } 
      } 
    } 
  }
  
  @EventHandler
  public void onInventoryDrag(InventoryDragEvent e) {
    Inventory inv = e.getInventory();
    if (inv == null)
      return; 
    // Uses the same ownership and type dispatch as clicks, but drags have no clicked-inventory
    // fallback.
    if (this.equals(inv.getHolder())) {
      if (((Menu)inv.getHolder()).getType().equals(MenuType.UI)) {
        ((UIMenu)inv.getHolder()).onUiDragEvent(e);
        return;
      } 
      if (((Menu)inv.getHolder()).getType().equals(MenuType.CRAFTING)) {
        ((CraftingMenu)inv.getHolder()).onCraftingDragEvent(e);
        return;
      } 
    } 
  }
  
  @Override
  public void close() {
    HandlerList.getHandlerLists().forEach(h -> h.unregister(this));
  }
}
