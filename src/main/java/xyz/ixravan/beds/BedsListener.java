/*
 * Turns clicks on beds into saved bed spawns and removes spawns when their bed goes away, handing
 * the work to the Beds plugin. A right-click on either half of a bed works out the other half's
 * location, asks canSetBedSpawn, and registers a new PlayerBedSpawn through addBedSpawn. Paper's
 * BlockDestroyEvent and a player's BlockBreakEvent both call destroyBed on the bed block's
 * location. On join, players who are op or have beds.notify are told when the update check has set
 * hasUpdate.
 */
package xyz.ixravan.beds;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.block.data.type.Bed;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class BedsListener implements Listener { 
    
    private Beds beds;
    
    public BedsListener(Beds beds) {
        this.beds = beds;
    }
    
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (e.getClickedBlock() != null && e.getClickedBlock().getBlockData() instanceof Bed) {
            // The action is compared by name, so left-clicks and physical interactions with a bed
            // are ignored.
            if (e.getAction().name().equals("RIGHT_CLICK_BLOCK")) {
                Bed bed = (Bed) e.getClickedBlock().getBlockData();
                Location blockA = e.getClickedBlock().getLocation().clone();
                Location blockB = null;
                // Locate the other half of the bed from the clicked part and its facing.
                if (bed.getPart().equals(Bed.Part.FOOT)) {
                    // A bed faces toward its head, so from the foot the head is one step in the
                    // facing direction; a foot at z=10 facing NORTH gives a head at z=9.
                    switch (bed.getFacing()) {
                    case NORTH:
                        // Location.add changes the location it is called on, so it works on a
                        // clone and blockA stays on the clicked block.
                        blockB = blockA.clone().add(0, 0, -1);
                        break;
                    case EAST:
                        blockB = blockA.clone().add(1, 0, 0);
                        break;
                    case SOUTH:
                        blockB = blockA.clone().add(0, 0, 1);
                        break;
                    case WEST:
                        blockB = blockA.clone().add(-1, 0, 0);
                        break;
                    // Any other facing leaves blockB null, and the check below then skips the bed.
                    default:
                        break;
                    }
                } else {
                    // From the head, the foot is one step against the facing direction; a head at
                    // x=5 facing EAST gives a foot at x=4.
                    switch (bed.getFacing()) {
                    case NORTH:
                        blockB = blockA.clone().add(0, 0, 1);
                        break;
                    case EAST:
                        blockB = blockA.clone().add(-1, 0, 0);
                        break;
                    case SOUTH:
                        blockB = blockA.clone().add(0, 0, -1);
                        break;
                    case WEST:
                        blockB = blockA.clone().add(1, 0, 0);
                        break;
                    default:
                        break;
                    }
                }
                if (blockA != null && blockB != null) {
                    if (beds.canSetBedSpawn(e.getPlayer(), blockA, blockB)) {
                        // When another handler has denied use of the block, no spawn is recorded,
                        // even though canSetBedSpawn has already passed.
                        if (!e.useInteractedBlock().equals(Event.Result.DENY)) {
                            // The UUID is lowercased because getBedSpawns looks up bedMap with a
                            // lowercased UUID.
                            PlayerBedSpawn pbs = new PlayerBedSpawn(beds, bed.getMaterial().name(), e.getPlayer().getUniqueId().toString().toLowerCase(), 
                                    blockA, blockB);
                            beds.addBedSpawn(pbs);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Handles Paper's BlockDestroyEvent for beds.
     */
    
    @EventHandler(ignoreCancelled = true)
    public void onBlockDestroy(BlockDestroyEvent e) {
        if (e.getBlock().getBlockData() instanceof Bed) {
            // The block is not broken here because the event already destroys it; destroyBed only
            // drops the spawn records.
            beds.destroyBed(e.getBlock().getLocation(), false);
        }
    }
    
    /**
     * Handles a bed being broken by a player.
     */
    
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        if (e.getBlock().getBlockData() instanceof Bed) {
            beds.getLogger().info("BlockBreakEvent - " + e.getBlock().getType().name());
            // With ignoreCancelled, a cancelled break never reaches this line, so the spawn
            // survives.
            beds.destroyBed(e.getBlock().getLocation(), false);
        }
    }
    
    /*
     * Notify a Beds admin of an available update when joining the server.
     */
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        if (e.getPlayer().isOp() || e.getPlayer().hasPermission("beds.notify")) {
            // hasUpdate is set by the update checker's callback and stays false until that
            // callback reports a newer version.
            if (beds.hasUpdate()) {
                e.getPlayer().sendMessage(ChatColor.BLUE + "There is an update available for Beds. https://www.spigotmc.org/resources/beds.73019/");
            }
        }
    }
}
