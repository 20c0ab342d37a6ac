/*
 * Saves all beds to the beds file on a repeating timer, rebuilding the whole "beds" section each
 * time so removed beds disappear from the file. Each bed is written under its UUID with its name,
 * owner, material and both block locations.
 */
package xyz.ixravan.beds;

import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class DataRunnable extends BukkitRunnable {

	private Beds beds;

	public DataRunnable(Beds beds) {
		this.beds = beds;
		// Runs on the main thread, first after 60 ticks and then every 600, which is 3 s and 30 s
		// at 20 ticks per second.
		this.runTaskTimer(this.beds, 60L, 600L);
	}

	@Override
	public void run() {
		YamlConfiguration tosave = new YamlConfiguration();

		ConfigurationSection bedsSection = tosave.createSection("beds");

		for (int i = 0; i < beds.getAllBeds().size(); i++) {
			PlayerBedSpawn pbs = beds.getAllBeds().get(i);
			ConfigurationSection bedSection = bedsSection.createSection(pbs.getUuid().toString());
			bedSection.set("name", pbs.getName());
			bedSection.set("playeruuid", pbs.getPlayerUUID());
			// A bed without a material is logged by name and saved with only its name and owner.
			if (pbs.getBed() == null) {
				beds.getLogger().info(pbs.getName());
			} else {
				bedSection.set("material", pbs.getBed().name());
				bedSection.set("blocka", pbs.getBlockA());
				bedSection.set("blockb", pbs.getBlockB());
			}
		}


		try {
			tosave.save(beds.getBedsFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
