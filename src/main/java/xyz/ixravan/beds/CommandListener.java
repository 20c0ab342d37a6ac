/*
 * Runs the /beds command for players only. With no arguments it opens a new MainMenu. "reload"
 * reloads the config when the player has beds.reload. "setname old new" renames one of the
 * sender's beds unless another of their beds already has the new name. Console senders and any
 * other argument form return false, which makes Bukkit show the command's usage.
 */
package xyz.ixravan.beds;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import xyz.ixravan.beds.menu.MainMenu;

public class CommandListener implements CommandExecutor, TabCompleter {

	private Beds beds;

	/**
	 * Building the object is enough to wire it up; getCommand returns null if plugin.yml does not
	 * declare "beds".
	 */
	public CommandListener(Beds beds) {
		this.beds = beds;
		beds.getCommand("beds").setExecutor(this);
		beds.getCommand("beds").setTabCompleter(this);
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
		return null;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("beds")) {

				if (args.length == 0) {
					MainMenu menu = new MainMenu(beds, player);
					player.openInventory(menu.getInventory());
					// Each /beds creates a new menu and registers that instance as its own event
					// listener.
					beds.getServer().getPluginManager().registerEvents(menu, beds);
					return true;
				}

				if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
					if (player.hasPermission("beds.reload")) {
						beds.reloadConfig();
					} else {
						player.sendMessage(ChatColor.RED + beds.getMessageHandler().getMessages(player).get("no-permission"));
					}
					return true;
				}

				// Arguments after the third are ignored.
				if (args.length >= 3) {
					if (args[0].equalsIgnoreCase("setname")) {
						for (PlayerBedSpawn pbs : beds.getBedSpawns(player)) {
							if (pbs.getName().equalsIgnoreCase(args[1])) {
								boolean exists = false;
								for (PlayerBedSpawn p : beds.getBedSpawns(player)) {
									// Name matching ignores case and includes the bed being
									// renamed, so renaming "home" to "Home" is refused as already
									// existing.
									if (p.getName().equalsIgnoreCase(args[2])) {
										exists = true;
									}
								}
								if (!exists) {
									pbs.setName(args[2]);
									player.sendMessage(beds.getMessageHandler().getMessages(player).get("bed-setname").replace("%bedname%", args[2]));
									for (PlayerBedSpawn xpbs : beds.getBedMap().get(pbs.getPlayerUUID())) {
										if (xpbs.getName().equalsIgnoreCase(args[1])) {
											pbs.setName(args[2]);
										}
									}
								} else {
									player.sendMessage(
											ChatColor.RED + beds.getMessageHandler().getMessages(player).get("rename-exists")
													.replace("%bedname%", args[2]));
								}
							}
						}
						// Returns true even when no bed matched the old name, so the player gets
						// no message in that case.
						return true;
					}

				}

			}
		}
		return false;
	}

}
