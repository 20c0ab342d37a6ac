/*
 * Builds chest-style menus for a player's bed spawns and reacts to clicks on them, with each menu
 * instance acting as both the inventory holder and its own event listener. Buttons carry a string
 * tag under the ACTION key, and bed items also carry the bed's UUID under BED, so click handling
 * reads those tags rather than item types. Moving from the main menu to a single bed's menu (and
 * back with "up") creates a fresh instance, builds its inventory, opens it and registers it.
 * Closing an instance's inventory unregisters that instance from every handler list.
 */
package xyz.ixravan.beds;

import java.util.ArrayList;
import java.util.Iterator;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class BedsUI implements InventoryHolder, Listener {

    private Inventory inventory;
    private PlayerBedSpawn pbs;
    /**
     * Both keys are namespaced to the plugin; the same names are rebuilt in each instance, so tags
     * written by one menu are read by another.
     */
    private NamespacedKey ACTION = null;
    private NamespacedKey BED = null;

    private final ItemStack close_button = new ItemStack(Material.BARRIER, 1);
    private final ItemStack up_button = new ItemStack(Material.END_CRYSTAL, 1);
    private final ItemStack tp_button = new ItemStack(Material.ENDER_PEARL, 1);
    private final ItemStack remove_button = new ItemStack(Material.STRUCTURE_VOID, 1);

    private Beds beds;

    /**
     * Button labels come from the clicking player's message set, so each menu is built per player;
     * inventory and pbs stay null until a menu method runs or the caller assigns pbs.
     */
    public BedsUI(Beds beds, Player player) {
        this.beds = beds;
        ACTION = new NamespacedKey(beds, "action");
        BED = new NamespacedKey(beds, "bed");


        // Close Button
        ItemMeta meta = Bukkit.getItemFactory().getItemMeta(close_button.getType());
        meta.setDisplayName(ChatColor.DARK_RED +beds.getMessageHandler().getMessages(player).get("menu-close"));
        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "close");
        close_button.setItemMeta(meta);

        // Up Button
        meta = Bukkit.getItemFactory().getItemMeta(up_button.getType());
        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "up");
        meta.setDisplayName(ChatColor.RESET+ beds.getMessageHandler().getMessages(player).get("menu-up"));
        up_button.setItemMeta(meta);

        // TP Button
        meta = Bukkit.getItemFactory().getItemMeta(tp_button.getType());
        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "tp");
        meta.setDisplayName(ChatColor.RESET+beds.getMessageHandler().getMessages(player).get("menu-tp"));
        tp_button.setItemMeta(meta);

        // Remove Button
        meta = Bukkit.getItemFactory().getItemMeta(remove_button.getType());
        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "remove");
        meta.setDisplayName(ChatColor.RESET+beds.getMessageHandler().getMessages(player).get("menu-remove"));
        remove_button.setItemMeta(meta);


        inventory = null;
        pbs = null;
    }

    /**
     * @param pbs The player bed
     * @return Bed spawn as a clickable item
     */
    public ItemStack getBedSpawnButton(PlayerBedSpawn pbs) {
        /* Displays a clickable bed item and stores the bed's uuid in its persistent data */
        ItemStack button = new ItemStack(pbs.getBed(), 1);
        // Meta is created fresh for the bed's material, so the item gets no meta from elsewhere;
        // only the tags and display name set here.
        ItemMeta meta = Bukkit.getItemFactory().getItemMeta(pbs.getBed());
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(ACTION, PersistentDataType.STRING, "bed");
        pdc.set(BED, PersistentDataType.STRING, pbs.getUuid().toString());
        meta.setDisplayName(pbs.getName());

        button.setItemMeta(meta);
        return button;
    }

    /**
     * Replaces this holder's inventory with a 9-slot row: tp in slot 1, remove in 5, up in 7,
     * close in 8; pbs must be set separately for remove and tp to act on this bed.
     */
    public Inventory getIndividualBedMenu(PlayerBedSpawn pbs) {
        inventory = Bukkit.createInventory(this, 9, pbs.getName() + " Menu");

        inventory.clear();
        inventory.setItem(8, close_button);
        inventory.setItem(7, up_button);
        inventory.setItem(5, remove_button);
        inventory.setItem(1, tp_button);

        return inventory;
    }

    /**
     * @param player The player to open the menu for.
     * @return Player beds menu
     */
    public Inventory getMainBedMenu(Player player) {
        /* Gets the main bed menu */
        int size = 0;
        // The bed map is keyed by the lowercased UUID string; a player with no entry gets a menu
        // holding only the close button.
        if (beds.getBedMap().containsKey(player.getUniqueId().toString().toLowerCase())) {
            size = beds.getBedMap().get(player.getUniqueId().toString().toLowerCase()).size();
        }
        // Rows are rounded up from size+2: 7 beds give ceil(9/9)=1 row (9 slots), 8 beds give
        // ceil(10/9)=2 rows (18 slots), and 0 beds still give 9 slots.
        inventory = Bukkit.createInventory(this, (int)Math.ceil((size+2)/9.0)*9, "Beds Menu");
        inventory.clear();

        inventory.setItem(8, close_button);

        // j is the slot index and x the bed index; they differ by one once the close slot is
        // passed, so with 9 beds the ninth goes to slot 9.
        int j=0;
        for (int x=0; x<size; x++) {
            // Slot 8 holds the close button, so skip it
            if (x == 8) j++;
            inventory.setItem(j, getBedSpawnButton(beds.getBedMap().get(player.getUniqueId().toString().toLowerCase()).get(x)));
            j++;
        }

        return inventory;
    }

    /**
     * Places the current pbs's bed item in the anvil's first slot; pbs must already be set, since
     * getBedSpawnButton reads its material, name and UUID.
     */
    public Inventory getRenameMenu() {
        inventory = Bukkit.createInventory(this, InventoryType.ANVIL, "Rename Bed");

        inventory.clear();
        inventory.setItem(0, getBedSpawnButton(pbs));

        return inventory;
    }

    /**
     * Satisfies InventoryHolder by returning whichever menu was built last on this instance.
     */
    public Inventory getInventory() {
        return inventory;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // BedsUI does not override equals, so this is an identity check: only the instance that
        // owns the closed inventory unregisters itself.
        if(event.getInventory() != null && this.equals(event.getInventory().getHolder())) {
            HandlerList.getHandlerLists().forEach(handler -> handler.unregister(this));
        }
    }

    @EventHandler
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // Unlike the click handler, this matches any BedsUI holder, so every registered instance
        // cancels the move.
        if(event.getDestination() != null && event.getDestination().getHolder() instanceof BedsUI) {
            // Block item movement into the menu
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        Inventory inv = event.getInventory();
        // Denying the drag result stops items being spread into any BedsUI menu.
        if(inv != null && inv.getHolder() instanceof BedsUI) {
            // Process drags
            event.setResult(Event.Result.DENY);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory inv = event.getClickedInventory();
        // Each listener handles clicks only inside its own inventory, so items cannot be taken out
        // and a click runs once. Other clicks return early and never reach the action handling.
        if(inv != null && this.equals(inv.getHolder())) {
            // Process clicks
            event.setResult(Event.Result.DENY);
        } else return;

        if(event.getCurrentItem() == null || !event.getCurrentItem().hasItemMeta()) return;
        ItemMeta meta = event.getCurrentItem().getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Items with meta but no ACTION tag fall back to "none" and are ignored.
        String action = pdc.getOrDefault(ACTION, PersistentDataType.STRING, "none");
        if(action.equals("none")) return;

        if(action.equals("close")) {
            event.getWhoClicked().closeInventory();
        } else if(action.equals("remove")) {
            // Uses pbs set by the creator of this instance, so remove works only from a single-bed
            // menu.
            beds.destroyBed(pbs.getBlockA(), true);
            event.getWhoClicked().closeInventory();
        } else if (action.equals("bed")) {
            String bed = pdc.getOrDefault(BED, PersistentDataType.STRING, "none");

            // The bed is located by comparing the stored UUID string against each of the clicker's
            // bed spawns; the loop stops at the first match.
            for (PlayerBedSpawn p: beds.getBedSpawns((Player) event.getWhoClicked())) {
                if(bed.equals(p.getUuid().toString())) {
                    // pbs is set only for the matched bed.
                    pbs = p;
                    if(event.getClick().equals(ClickType.SHIFT_RIGHT)) {
                        // Cooldown check: only the teleport waits for it.
                        if (event.getWhoClicked().getCooldown(pbs.getBed()) >= 1) break;
                        // The configured value is in seconds and cooldowns take ticks: tp-cooldown
                        // 5 gives 5*20 = 100 ticks.
                        event.getWhoClicked().setCooldown(pbs.getBed(), (beds.getConfig().getInt("tp-cooldown", 0)*20));
                        event.getWhoClicked().teleport(pbs.getBlockA().clone().add(0,1,0), PlayerTeleportEvent.TeleportCause.PLUGIN);
                        event.getWhoClicked().closeInventory();
                    } else {

                        // The new menu gets its own instance so its pbs and inventory are
                        // independent of this main menu.
                        BedsUI nextUI = new BedsUI(beds, (Player)event.getWhoClicked());
                        nextUI.getIndividualBedMenu(p);
                        nextUI.pbs = pbs;
                        event.getWhoClicked().openInventory(nextUI.getInventory());
                        // Register the events
                        beds.getServer().getPluginManager().registerEvents(nextUI, beds);
                    }
                    break;
                }
            }
        } else if(action.equals("up")) {
            BedsUI nextUI = new BedsUI(beds, (Player)event.getWhoClicked());
            nextUI.getMainBedMenu((Player) event.getWhoClicked());
            // Explicitly clears pbs so remove and tp do nothing from the main menu.
            nextUI.pbs = null;
            event.getWhoClicked().openInventory(nextUI.getInventory());
            // Register the events
            beds.getServer().getPluginManager().registerEvents(nextUI, beds);
        } else if (action.equals("tp")) {
            // Allowed only while the clicker stands in a normal-environment world, pbs is set and
            // the bed material has no remaining cooldown.
            if(event.getWhoClicked().getLocation().getWorld().getEnvironment().equals(World.Environment.NORMAL) && pbs != null
                    && event.getWhoClicked().getCooldown(pbs.getBed()) < 1) {
                event.getWhoClicked().setCooldown(pbs.getBed(), (beds.getConfig().getInt("tp-cooldown", 0)*20));
                Location l = pbs.getBlockA().clone().add(0,1,0);
                // Block coordinates floor the position, so the target is the corner of the block
                // above blockA, e.g. 10.7 becomes 10.
                event.getWhoClicked().teleport(new Location(l.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ()), PlayerTeleportEvent.TeleportCause.PLUGIN);
                event.getWhoClicked().closeInventory();
            }
        }

    }
}
