/*
 * Shows a player's bed spawns as a paged 54-slot chest menu and reacts to clicks on it.
 * getAllPages reads the player's beds from the plugin's bed map and splits them into pages of up
 * to 52. getMainMenu or nextPage then lay each page out into bedSlots, while slots 7 and 8 hold
 * the next and close buttons. Every button carries an action string in its persistent data, and
 * bed buttons also carry the bed's UUID; onUiClickEvent decides what to do from those tags alone.
 * The page field is shared state: getMainMenu sets it and nextPage advances it, redrawing the
 * inventory that is already open.
 */
package xyz.ixravan.beds.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import xyz.ixravan.beds.Beds;
import xyz.ixravan.beds.PlayerBedSpawn;

public class MainMenu extends UIMenu {
  /**
   * The close and next stacks are built once in the constructor and the same instances are placed
   * on every page.
   */
  private final ItemStack close_button = new ItemStack(Material.BARRIER, 1);
  private final ItemStack next_button = new ItemStack(Material.ARROW, 1);
  /**
   * Zero-based index of the page on screen, numbered the same way as the keys returned by
   * getAllPages.
   */
  private int page;
  // Slots 7 and 8 are reserved for the next and close buttons
  private int[] bedSlots = new int[] {
      0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 
      19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 
      35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 
      51, 52, 53
      };

  public MainMenu(Beds beds, Player player) {
    super(beds, player);
    // Both buttons get their localized names and action tags before any page is built, because
    // getMainMenu places these same stacks.
    ItemMeta meta = Bukkit.getItemFactory().getItemMeta(this.close_button.getType());
    meta.setDisplayName(ChatColor.DARK_RED + getBeds().getMessageHandler().getMessages(player).get("menu-close"));
    meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "close");
    this.close_button.setItemMeta(meta);
    meta = Bukkit.getItemFactory().getItemMeta(this.next_button.getType());
    meta.setDisplayName(getBeds().getMessageHandler().getMessages(player).get("menu-next"));
    meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "next");
    this.next_button.setItemMeta(meta);
    // Start on page 0 and build it as the inventory this menu holds.
    this.page = 0;
    if (this.getMainMenu() != null)
      this.setInventory(this.getMainMenu());
  }

  /**
   * Builds a new inventory for the given page and records that page as current. If getAllPages has
   * no entry for the page number, the inventory comes back empty, without even the close button.
   * Beds fill bedSlots in list order, and its 52 entries match the 52-bed page size.
   */
  public Inventory getMainMenu(int page) {
    this.page = page;
    LinkedHashMap<Integer, List<PlayerBedSpawn>> pages = getAllPages();
    Inventory inventory = Bukkit.createInventory(this, getMaxInventorySize(), "Beds");
    if (pages.keySet().contains(page)) {
      List<PlayerBedSpawn> options = pages.getOrDefault(page, new ArrayList<>());
      inventory.setItem(8, this.close_button);
      // The next button appears only when there are at least two pages; a single page shows just
      // the close button.
      if (pages.keySet().size() > 1) {
        inventory.setItem(7, this.next_button);
      }
      int last = 0;
      for (PlayerBedSpawn bed : options) {
        ItemStack button = new ItemStack(bed.getBed(), 1);
        ItemMeta meta = Bukkit.getItemFactory().getItemMeta(bed.getBed());
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(ACTION, PersistentDataType.STRING, "bed");
        pdc.set(BED, PersistentDataType.STRING, bed.getUuid().toString());
        meta.setDisplayName(bed.getName());
        button.setItemMeta(meta);
        inventory.setItem(this.bedSlots [last ++], button);
      }
      return inventory;
    }
    return inventory;
  }

  public Inventory getMainMenu() {
    return this.getMainMenu(this.page);
  }

  /**
   * Splits the player's beds into pages keyed 0, 1, 2 and so on, in insertion order. Beds are
   * looked up by the player's UUID in lowercase. A player with no entry or no beds gets one empty
   * page 0, which shows only the close button.
   */
  private LinkedHashMap <Integer, List <PlayerBedSpawn>> getAllPages () {
    LinkedHashMap <Integer, List <PlayerBedSpawn>> map = new LinkedHashMap<>();
    Object[] bedArray = getBeds().getBedMap().getOrDefault(this.getPlayer().getUniqueId().toString().toLowerCase(), new ArrayList<>()).toArray();
    int pages = 0;
    List <PlayerBedSpawn> pageList = new ArrayList<>();
    if (bedArray.length == 0) {
      map.put(0, pageList);
      return map;
    }
    // Any count from 1 to 52 gives one page; above that the count is rounded up, e.g. 105 beds
    // gives ceil(105 / 52.0) = 3 pages.
    if (bedArray.length <= 25) {
      pages = 1;
    } else if (bedArray.length <= 34) {
      pages = 1;
    } else if (bedArray.length <= 43) {
      pages = 1;
    } else if (bedArray.length <= 52) {
      pages = 1;
    } else {
      pages = (int)Math.ceil(bedArray.length / 52.0D);
    }
    int last = 0;
    if (pages == 1) {
      for (int j = 0; j < bedArray.length; j++)
        pageList.add((PlayerBedSpawn)bedArray[last ++]); 
      map.put(0, pageList);
      return map;
    }
    int chunkCount = 52;
    // Copies slices of 52 with an exclusive end. With 105 beds the ranges are 0–52, 52–104 and
    // 104–105, giving pages of 52, 52 and 1.
    for (int i = 0; i < bedArray.length; i += chunkCount) {
      Object[] pageArray = Arrays.copyOfRange(bedArray, i, Math.min(bedArray.length, i + chunkCount));
      pageList = new ArrayList<>();
      for (int j = 0; j < pageArray.length; j++)
        pageList.add((PlayerBedSpawn)pageArray[j]); 
      map.put(last ++, pageList);
    } 
    return map;
  }

  /**
   * Moves to the following page, wrapping from the last page back to 0, and redraws the inventory
   * the player already has open. Pages are recomputed on each call, so if beds were removed and
   * the current page no longer exists, it resets. For example, on page 1 with one page left, 0 > 1
   * fails and page becomes 0.
   */
  public void nextPage() {
    LinkedHashMap<Integer, List<PlayerBedSpawn>> pages = getAllPages();
    if (pages.size() - 1 > this.page) {
      this.page ++;
    } else {
      this.page = 0;
    }
    // Clearing first removes bed buttons left over from a longer previous page.
    getInventory().clear();
    List<PlayerBedSpawn> options = pages.getOrDefault(this.page, new ArrayList<>());
    getInventory().setItem(8, this.close_button);
    if (pages.keySet().size() > 1) {
      getInventory().setItem(7, this.next_button);
    }
    int last = 0;
    for (PlayerBedSpawn bed : options) {
      ItemStack button = new ItemStack(bed.getBed(), 1);
      ItemMeta meta = Bukkit.getItemFactory().getItemMeta(bed.getBed());
      PersistentDataContainer pdc = meta.getPersistentDataContainer();
      pdc.set(ACTION, PersistentDataType.STRING, "bed");
      pdc.set(BED, PersistentDataType.STRING, bed.getUuid().toString());
      meta.setDisplayName(bed.getName());
      button.setItemMeta(meta);
      getInventory().setItem(this.bedSlots [last], button);
      last ++;
    } 
  }

  @Override
  public void onUiClickEvent(InventoryClickEvent e) {
    // Only clicks in the inventory this menu holds are handled.
    if (e.getInventory() == null || !e.getInventory().getHolder().equals(this))
      return; 
    // Cancelling before the item is read locks every slot of the menu, including slots with
    // untagged items.
    e.setCancelled(true);
    if (e.getCurrentItem() == null || 
        !e.getCurrentItem().hasItemMeta())
      return; 
    ItemMeta meta = e.getCurrentItem().getItemMeta();
    PersistentDataContainer pdc = meta.getPersistentDataContainer();
    // Items without an action tag read as "none" and are ignored.
    String action = pdc.getOrDefault(ACTION, 
        PersistentDataType.STRING, "none");
    if (action.equals("none")) {
      return;
    }
    if (action.equals("close")) {
      e.getWhoClicked().closeInventory();
      return;
    }
    if (action.equals("bed")) {
      String bed = pdc.getOrDefault(BED, PersistentDataType.STRING, "none");
      PlayerBedSpawn bedSpawn = null;
      // The UUID from the button is matched against the player's current bed spawns. A bed deleted
      // since the page was drawn is not found, and the click does nothing.
      for (PlayerBedSpawn bedSpawns : getBeds().getBedSpawns((Player)e.getWhoClicked())) {
        if (bed.equals(bedSpawns.getUuid().toString())) {
          bedSpawn = bedSpawns;
          break;
        } 
      } 
      if (bedSpawn == null)
        return;
      // The bed menu is opened and its listener registered before close() unregisters this menu,
      // so event handling passes to the new menu.
      BedMenu menu = new BedMenu(getBeds(), (Player)e.getWhoClicked(), bedSpawn);
      ((Player)e.getWhoClicked()).openInventory(menu.getInventory());
      getBeds().getServer().getPluginManager().registerEvents(menu, getBeds());
      close();
      return;
    } 
    if (action.equals("next")) {
      nextPage();
      return;
    } 
  }

  @Override
  public void onUiDragEvent(InventoryDragEvent e) {
    if (e.getInventory() == null || !e.getInventory().getHolder().equals(this))
      return; 
    // Drags are cancelled outright, so items cannot be spread into the menu's slots.
    e.setCancelled(true);
  }
}
