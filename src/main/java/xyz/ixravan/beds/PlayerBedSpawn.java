/*
 * Holds one bed spawn: the owner's UUID string, a display name, the two block locations of the
 * bed, its material name and its own UUID. One constructor makes a new bed with a random UUID and
 * a generated name; the other rebuilds a stored bed from given values. save only raises a flag
 * that is read and cleared through isMarkedForSave and setMarkedForSave. toString renders the bed
 * as an indented text block.
 */
package xyz.ixravan.beds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;

public class PlayerBedSpawn {

	private UUID uuid;
	private String playerUUID;
	private String name;
	private Location blockA;
	private Location blockB;
	private String bed;
	private Beds beds;
	private boolean markedForSave;
	
	public PlayerBedSpawn(Beds beds, String bed, String playerUUID, Location blockA, Location blockB) {
		this.beds = beds;
		// New beds store the owner lowercased; the loading constructor keeps the owner string as
		// given.
		this.playerUUID = playerUUID.toLowerCase();
		this.blockA = blockA;
		this.blockB = blockB;
		this.uuid = UUID.randomUUID();
		// Runs after playerUUID is set, since generateName looks up this owner's existing beds by
		// that key.
		this.name = generateName();
		this.bed = bed;
	}
	
	/**
	 * Used for stored beds: the UUID, name and material name are taken as given, with no
	 * generation.
	 */
	public PlayerBedSpawn(Beds beds, String name, UUID bedUuid, String material, String owner, Location blockA, Location blockB) {
		this.beds = beds;
		this.uuid = bedUuid;
		this.playerUUID = owner;
		this.blockA = blockA;
		this.blockB = blockB;
		this.name = name;
		this.bed = material;
	}
	
	/**
	 * Builds a name from one word of each config list, retrying until it differs from the owner's
	 * other bed names.
	 */
	private String generateName() {
		String[] defaultArray1 = {"White","Black","Blue","Red","LightBlue","Yellow","Orange","Green","Lime","Cyan","Magenta","Brown","Purple","LightGray","Gray","Pink"};
		String[] defaultArray2 = {"Wool","Obsidian","Cobblestone","Diamond","Iron","Lava","Water","Block","Wood","Stone","Dirt","Tree","Log","Gravel","Grass","Glass"};
	
		// The lists come straight from the config and are changed in place below, so the defaults
		// written here stay in the loaded config.
		ArrayList<String> array1 = (ArrayList<String>) beds.getConfig().get("bed-names-1");
		ArrayList<String> array2 = (ArrayList<String>) beds.getConfig().get("bed-names-2");
		
		// Without custom names, the first 16 entries of each list are overwritten with the
		// defaults; set needs each list to already hold at least 16 entries.
		if(!beds.getConfig().getBoolean("use-custom-names", false)) {
			for(int i = 0; i < defaultArray1.length; i++) {
				array1.set(i, defaultArray1[i]);
			}
			for(int i = 0; i < defaultArray2.length; i++) {
				array2.set(i, defaultArray2[i]);
			}
		} else {
			// With custom names, a list that exists but is empty is filled with the defaults so
			// the random picks below have words to use.
			if(beds.getConfig().contains("bed-names-1") && array1.size() < 1) {
				int i = 0;
				for(String l : defaultArray1) {
					array1.add(i, l);
					i++;
				}
			}
			if(beds.getConfig().contains("bed-names-2") && array2.size() < 1) {
				int i = 0;
				for(String l : defaultArray2) {
					array2.add(i, l);
					i++;
				}
			}
		}
		
		Random random = new Random();
		
		// Example: picks Blue from the first list and Iron from the second, giving BlueIron.
		String gen = array1.get(random.nextInt(array1.size()))+array2.get(random.nextInt(array2.size()));
		
		boolean useName = true;
		
		// An owner with no beds yet gets an empty list, so the first name is always accepted.
		ArrayList<PlayerBedSpawn> playerBeds = beds.getBedMap().getOrDefault(this.getPlayerUUID(), new ArrayList<PlayerBedSpawn>());
		
		// Regenerate if the player already owns a bed with this name
		for(int i = 0; i < playerBeds.size(); i++) {
			if(playerBeds.get(i).getName().equals(gen)) {
				useName = false;
			}
		}
		
		// Recurses until the name is unused; once the player has a bed for every word pair, no
		// name is free and the generated one is used again.
		return (useName || playerBeds.size() >= new HashSet<>(array1).size() * new HashSet<>(array2).size()) ? gen : this.generateName();
	}
	
	public String getPlayerUUID() {
		return playerUUID;
	}

	public Location getBlockA() {
		return blockA;
	}

	public Location getBlockB() {
		return blockB;
	}

	public UUID getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}
	
	public Material getBed() {
		// Looks up the stored name without legacy names; an unknown name gives null.
		return Material.getMaterial(this.bed, false);
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Only flags the bed; nothing is written here.
	 */
	public void save() {
		this.markedForSave = true;
	}
	
	@Override
	public String toString() {
		// The world is taken from blockA alone, and both blocks are written as integer block
		// coordinates.
		return getUuid().toString()+": {\n"
				+"  player: \""+getPlayerUUID()+"\",\n"
				+"  bedname: \""+getName()+"\",\n"
				+"  material: \""+getBed().toString()+"\",\n"
				+"  world: \""+getBlockA().getWorld().getUID().toString()+"\",\n"
				+"  blockA: \""+this.blockA.getBlockX()+" "+this.blockA.getBlockY()+" "+this.blockA.getBlockZ()+"\",\n"
				+"  blockB: \""+this.blockB.getBlockX()+" "+this.blockB.getBlockY()+" "+this.blockB.getBlockZ()+"\""+"\n}";
	}

	public boolean isMarkedForSave() {
		return markedForSave;
	}

	public void setMarkedForSave(boolean markedForSave) {
		this.markedForSave = markedForSave;
	}
}
