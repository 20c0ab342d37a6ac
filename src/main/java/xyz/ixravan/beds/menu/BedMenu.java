/*
 * Chest menu for one bed, with close, up, teleport and remove buttons. Each button carries an
 * action string in its persistent data under ACTION, and onUiClickEvent reads that string to pick
 * the response. Up and remove open a fresh MainMenu, register it as a listener and close this
 * menu; close shuts the inventory and teleport moves the player onto the bed. Clicks and drags in
 * this inventory are cancelled so items cannot be taken.
 */
package xyz.ixravan.beds.menu;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import xyz.ixravan.beds.Beds;
import xyz.ixravan.beds.PlayerBedSpawn;

public class BedMenu extends UIMenu {
	
	/**
	 * Buttons are built per instance because their names are localised for the viewing player.
	 */
	private final ItemStack close_button = new ItemStack(Material.BARRIER, 1);
	private final ItemStack up_button = new ItemStack(Material.END_CRYSTAL, 1);
	private final ItemStack tp_button = new ItemStack(Material.ENDER_PEARL, 1);
	private final ItemStack remove_button = new ItemStack(Material.STRUCTURE_VOID, 1);
	private PlayerBedSpawn pbs;
	
	public BedMenu(Beds beds, Player player, PlayerBedSpawn pbs) {
		super(beds, player);
		
		// Each button gets fresh meta from the item factory for its own material before the action
		// tag and name are set.
		ItemMeta meta = Bukkit.getItemFactory().getItemMeta(close_button.getType());
		
        meta.setDisplayName(ChatColor.DARK_RED+beds.getMessageHandler().getMessages(player).get("menu-close"));
        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "close");
        close_button.setItemMeta(meta);
        
        meta = Bukkit.getItemFactory().getItemMeta(up_button.getType());
        
        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "up");
        meta.setDisplayName(ChatColor.RESET + beds.getMessageHandler().getMessages(player).get("menu-up"));
        up_button.setItemMeta(meta);
        
        meta = Bukkit.getItemFactory().getItemMeta(tp_button.getType());

        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "tp");
        meta.setDisplayName(ChatColor.RESET + beds.getMessageHandler().getMessages(player).get("menu-tp"));
        tp_button.setItemMeta(meta);
        
        meta = Bukkit.getItemFactory().getItemMeta(remove_button.getType());
        
        meta.getPersistentDataContainer().set(ACTION, PersistentDataType.STRING, "remove");
        meta.setDisplayName(ChatColor.RESET + beds.getMessageHandler().getMessages(player).get("menu-remove"));
        remove_button.setItemMeta(meta);
        
        this.pbs = pbs;
        //Sets up the bed menu layout
        Inventory inventory = Bukkit.createInventory(this, getMinInventorySize(), pbs.getName()+" Menu");
        inventory.clear();

        // All buttons sit in the first row: teleport at slot 1, remove at 5, up at 7 and close at
        // 8.
        inventory.setItem(8, close_button);
        inventory.setItem(7, up_button);
        inventory.setItem(5, remove_button);
        inventory.setItem(1, tp_button);
        
        setInventory(inventory);
	}
	
	public PlayerBedSpawn getPlayerBedSpawn() {
		return this.pbs;
	}
	
	@Override
	public void onUiClickEvent(InventoryClickEvent e) {
		if(e.getInventory() == null || !e.getInventory().getHolder().equals(this)) {
        	return;
        }
		// Cancelled before the item checks, so even clicks on empty slots or untagged items cannot
		// move anything.
		e.setCancelled(true);
		if(e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
        	return;
        }
        ItemMeta meta = e.getCurrentItem().getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        
        // Items without the ACTION tag read as none and are ignored.
        String action = pdc.getOrDefault(ACTION, PersistentDataType.STRING, "none");
        
        if(action.equals("none")) {
        	return;
        }
        if(action.equals("close")) {
        	e.getWhoClicked().closeInventory();
        	return;
        }
        if(action.equals("remove")) {
        	// The bed is destroyed by its blockA location, then the player is sent back to the
        	// main menu.
        	this.getBeds().destroyBed(pbs.getBlockA(), true);
        	MainMenu menu = new MainMenu(this.getBeds(), (Player) e.getWhoClicked());
        	e.getWhoClicked().openInventory(menu.getInventory());
    		// The new menu is registered as an event listener so that its own click handlers
    		// receive events.
    		this.getBeds().getServer().getPluginManager().registerEvents(menu, this.getBeds());
    		this.close();
        	return;
        }
        if(action.equals("up")) {
        	MainMenu menu = new MainMenu(this.getBeds(), (Player) e.getWhoClicked());
        	e.getWhoClicked().openInventory(menu.getInventory());
    		this.getBeds().getServer().getPluginManager().registerEvents(menu, this.getBeds());
    		this.close();
    		return;
        }
        if(action.equals("tp")) {
        	// The cooldown is kept per bed material, so beds of the same material share it; a
        	// value of at least one tick means it is still running.
        	if(pbs == null || e.getWhoClicked().getCooldown(pbs.getBed()) >= 1) {
        		return;
        	}
        	// The config value is in seconds, converted at 20 ticks per second, e.g. tp-cooldown
        	// 30 gives 600 ticks; the default 0 sets no wait.
        	e.getWhoClicked().setCooldown(pbs.getBed(), getBeds().getConfig().getInt("tp-cooldown", 0)*20);
        	// Cloned so the stored location is not shifted; the offset puts the player at the
        	// centre of the block above blockA.
        	e.getWhoClicked().teleport(pbs.getBlockA().clone().add(0.5, 1.0, 0.5), PlayerTeleportEvent.TeleportCause.PLUGIN);
        	e.getWhoClicked().closeInventory();
        	return;
        }
	}
	
	@Override
	public void onUiDragEvent(InventoryDragEvent e) {
		// Drags in other inventories are left alone.
		if(!e.getInventory().getHolder().equals(this)) return;
        e.setCancelled(true);
	}
}
