package xyz.ixravan.beds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Beds extends JavaPlugin {

    /**
     * Bed lists keyed by the owner's UUID string; it must stay in step with allBeds, which holds
     * every bed once, so add and destroy update both.
     */
    private HashMap<String, ArrayList<PlayerBedSpawn>> bedMap;
    private ArrayList<PlayerBedSpawn> allBeds;
    
    private File configFile;
    private YamlConfiguration config;
    
    private File bedsFile;
    private YamlConfiguration bedsConfig;
    
    private MessageHandler messageHandler;

    private boolean hasUpdate;
    private Permission perms;
    
    private HashMap<String, Integer> limitMap;

    /**
     * Plugin enable.
     */
    
    @Override
    public void onEnable() {
        // Created before createConfig, which fills it from bed-limits.
        limitMap = new HashMap<String, Integer>();
        getServer().getPluginManager().registerEvents(new BedsListener(this), this);
        
        // Permissions are set up before createConfig so the group limits in bed-limits can be
        // matched; without a permission provider no group limits are loaded.
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            setupPermissions();
        }
        createConfig(); // Loads config file, creates if necessary.
        if (this.getConfig().getBoolean("check-updates", true)) {
        new UpdateChecker(this, 73019).getVersion(latest -> {
            // Any version string that differs, ignoring case, counts as an update, not only a
            // newer one. BedsListener reads hasUpdate on join.
            if (!this.getDescription().getVersion().equalsIgnoreCase(latest)) {
                getLogger().info("There is a new update available.");
                hasUpdate = true;
            } else {
                hasUpdate = false;
            }
        });
        }
        // Must run after createConfig, because loadBeds uses configFile to create the data folder
        // and configFile is only set there.
        loadBeds(); // If beds file doesn't exist, creates. Loads lists and maps for data.
        new CommandListener(this); // Registers command executions.
        
        setMessageHandler(new MessageHandler(this));
    }
    
    /**
     * Plugin disable.
     */
    
    @Override
    public void onDisable() {
        // When disabling, save new beds that haven't been saved. 
        YamlConfiguration tosave = new YamlConfiguration();
        // The file is rebuilt from allBeds alone, so any bed not in the list is dropped from
        // beds.yml. Same layout as DataRunnable and loadBeds.
        ConfigurationSection bedsSection = tosave.createSection("beds");
        // allBeds is null if the plugin is disabled before loadBeds ran or when it failed; beds.yml
        // is then left untouched.
        if (allBeds != null) {
            getAllBeds().forEach(b -> {
                ConfigurationSection bedSection = bedsSection.createSection(b.getUuid().toString());
                bedSection.set("name", b.getName());
                bedSection.set("playeruuid", b.getPlayerUUID());
                bedSection.set("material", b.getBed().name());
                bedSection.set("blocka", b.getBlockA());
                bedSection.set("blockb", b.getBlockB());
            });
            try {
                tosave.save(getBedsFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reloads plugin config files.
     */
    
    @Override
    public void reloadConfig() {
        super.reloadConfig();
        createConfig();
        if (messageHandler != null) {
            messageHandler.reload();
        }

        Bukkit.getScheduler().runTaskAsynchronously(this, () -> Bukkit.getServer().getOnlinePlayers().forEach(p -> {
            if (p.hasPermission("beds.notify")) {
                p.sendMessage(ChatColor.GREEN + getMessageHandler().getMessages(p).get("reloaded-config"));
            }
        }));
    }

    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        if (rsp == null) {
            return false;
        }
        perms = rsp.getProvider();
        return perms != null;
    }

    /**
     * Checks if a player may set a bed spawn based on conditions present.
     * 
     * @param player Player to perform check on.
     * @param blockA Bed block A.
     * @param blockB Bed block B.
     * @return true if conditions are met, false otherwise.
     */
    
    public boolean canSetBedSpawn(Player player, Location blockA, Location blockB) {

        if (!blockA.getWorld().getEnvironment().equals(World.Environment.NORMAL)) {
            return false;
        }
        
        // Need to check if anyone has claimed this bed.
        for (PlayerBedSpawn pbs : getAllBeds()) {
            // A bed is taken if either of its halves matches either half of the new one, so
            // clicking the other half of a claimed bed is also caught.
            if (pbs.getBlockA().equals(blockA) || pbs.getBlockA().equals(blockB) || pbs.getBlockB().equals(blockA)
                    || pbs.getBlockB().equals(blockB)) {
                // Bukkit.getPlayer gives null for an offline owner, so then the clicker always
                // gets the already-used message.
                if (player.equals(Bukkit.getPlayer(UUID.fromString(pbs.getPlayerUUID())))) {
                    player.sendMessage(ChatColor.GREEN + pbs.getName());
                } else {
                    player.sendMessage(ChatColor.RED + getMessageHandler().getMessages(player).get("bed-already-used"));
                }
                return false;
            }
        }
        // Refused once the count reaches the limit, so a limit of 0 refuses every new bed.
        if (getBedSpawns(player).size() >= getPlayerLimit(player)) {
            player.sendMessage(ChatColor.RED + getMessageHandler().getMessages(player).get("bed-limit-reached"));
            return false;
        }
        if (!blockA.getWorld().getEnvironment().equals(World.Environment.NORMAL)) {
            return false;
        }
        
        return true;
    }

    /**
     * Adds a new bedspawn.
     * 
     * @param pbs PlayerBedSpawn to add.
     */
    
    public void addBedSpawn(PlayerBedSpawn pbs) {
        boolean contains = false;
        // Make sure the owner has a list before appending.
        if (!getBedMap().isEmpty() && getBedMap().containsKey(pbs.getPlayerUUID())) {
            contains = true;
        }
        if (!contains) {
            getBedMap().putIfAbsent(pbs.getPlayerUUID(), new ArrayList<PlayerBedSpawn>());
        }
        getBedMap().get(pbs.getPlayerUUID()).add(pbs);
        allBeds.add(pbs);
        pbs.save();
        // The owner is expected to be online here, as when the bed was just clicked.
        Player player = Bukkit.getServer().getPlayer(UUID.fromString(pbs.getPlayerUUID()));
        player.sendMessage(getMessageHandler().getMessages(player).get("bed-created").replace("%bedname%",
                pbs.getName()));
    }

    /**
     * Returns a players bedspawn limit, takes into account Vault group limits, if
     * present.
     * 
     * @param player Player to perform check on.
     * @return Integer of max allowed bed spawns.
     */
    
    public int getPlayerLimit(Player player) {
        // The limit is the highest of max-beds and every matching group limit; a group can raise
        // it but never lower it. Example: max-beds 2, groups at 5 and 3 gives 5.
        int max = getConfig().getInt("max-beds", 0);

        if (perms != null) {
            // Groups are looked up for the world the player is in now.
            for (String g : perms.getPlayerGroups(player.getWorld().getName(), player)) {
                if (limitMap.containsKey(g)) {
                    int nmax = limitMap.getOrDefault(g, 0);
                    if (nmax > max) {
                        max = nmax;
                    }
                }
            }

            return max;
        }

        return max;
    }

    /**
     * Returns a list of spawns belonging to a player.
     * 
     * @param player Player to check spawns for.
     * @return ArrayList of PlayerBedSpawn objects.
     */
    
    public ArrayList<PlayerBedSpawn> getBedSpawns(Player player) {
        // Key is the lowercase UUID string, the same form BedsListener stores.
        return getBedMap().getOrDefault(player.getUniqueId().toString().toLowerCase(), new ArrayList<>());
    }

    public HashMap<String, ArrayList<PlayerBedSpawn>> getBedMap() {
        return this.bedMap;
    }
    
    /**
     * Loads beds.yml and populates bedMap and allBeds lists. Also starts
     * DataRunnable.
     */

    public void loadBeds() {
        bedMap = new HashMap<>();
        allBeds = new ArrayList<>();
        bedsFile = new File(this.getDataFolder(), "beds.yml");
        if (!bedsFile.exists()) {
            this.configFile.getParentFile().mkdirs();
            this.saveResource("beds.yml", false);
        }
        bedsConfig = new YamlConfiguration();
        try {
            bedsConfig.load(bedsFile);
            ConfigurationSection bedsSection = bedsConfig.getConfigurationSection("beds");
            if (bedsSection != null) {
                for (String key : bedsSection.getKeys(false)) {
                    ConfigurationSection bedSection = bedsSection.getConfigurationSection(key);
                    Location blockA = bedSection.getLocation("blocka");
                    Location blockB = bedSection.getLocation("blockb");
                    String owner = bedSection.getString("playeruuid");
                    // Section keys must be UUID strings; anything else throws
                    // IllegalArgumentException, which fails the load below.
                    UUID bedUuid = UUID.fromString(key);
                    String name = bedSection.getString("name");
                    PlayerBedSpawn pbs = new PlayerBedSpawn(this, name, bedUuid, bedSection.getString("material"), owner, blockA,
                            blockB);
                    allBeds.add(pbs);
                    // Keys are taken as stored in beds.yml, not lowercased.
                    if (!bedMap.containsKey(owner)) {
                        bedMap.put(owner, new ArrayList<PlayerBedSpawn>());
                    }
                    bedMap.get(owner).add(pbs);
                }
            }
        } catch (IOException | InvalidConfigurationException | RuntimeException e) {
            // A beds.yml that cannot be read is never overwritten: enabling fails here, before
            // the save timer starts, and onDisable finds no list to save.
            allBeds = null;
            throw new IllegalStateException("Could not load " + bedsFile, e);
        }
        // Each call starts another periodic save timer.
        new DataRunnable(this);
    }

    public File getBedsFile() {
        return this.bedsFile;
    }

    public YamlConfiguration getBedsConfig() {
        return bedsConfig;
    }

    /**
     * Loads or creates config.yml
     * Checks for specific upgrade paths from old versions of Beds
     * to transition to latest.
     */
    
    @SuppressWarnings("unchecked")
    private void createConfig() {
        configFile = new File(this.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            this.configFile.getParentFile().mkdirs();
            this.saveResource("config.yml", false);
        }

        config = new YamlConfiguration();
        try {
            config.load(configFile);
            // Upgrade steps run whenever the stored version differs; the plugin version must parse
            // as a number such as 1.5, or NumberFormatException is thrown.
            if (config.getDouble("version", 0) != Double.parseDouble(this.getDescription().getVersion())) {
                
                if (config.contains("locale")) {
                    config.set("locale", null);
                    config.set("check-updates", true);
                }
                
                if (!config.contains("use-custom-names")) {
                    config.set("use-custom-names", false);
                }
                
                if (!config.contains("bed-names-1")) {
                    String[] defaultA = {
                        "White",
                        "Black",
                        "Blue",
                        "Red",
                        "LightBlue",
                        "Yellow",
                        "Orange",
                        "Green",
                        "Lime",
                        "Cyan",
                        "Magenta",
                        "Brown",
                        "Purple",
                        "LightGray",
                        "Gray",
                        "Pink"
                    };
                    config.set("bed-names-1", defaultA);
                }
                
                if (!config.contains("bed-names-2")) {
                    String[] defaultB = {
                            "Wool",
                            "Obsidian",
                            "Cobblestone",
                            "Diamond",
                            "Iron",
                            "Lava",
                            "Water",
                            "Block",
                            "Wood",
                            "Stone",
                            "Dirt",
                            "Tree",
                            "Log",
                            "Gravel",
                            "Grass",
                            "Glass",
                    };
                    config.set("bed-names-2", defaultB);
                }
                
                // New bed limits, ensure its present if not limits will break.
                if (!config.contains("bed-limits")) {
                    // An empty list, so getList below returns a list and not null.
                    String[] limits = {};
                    config.set("bed-limits", limits);
                }

                config.set("version", Double.parseDouble(this.getDescription().getVersion()));
                config.save(configFile);
            }
            
            // Reloaded so the limit loop reads what was just saved.
            config.load(configFile);
            // Emptied first, so a reload drops old group limits and picks up changed ones.
            limitMap.clear();
            // Entries are "group:limit"; only groups known to the permission plugin are used.
            for (String limit : (List<String>) config.getList("bed-limits")) {
                // Entries without exactly one colon are skipped; a non-numeric limit throws
                // NumberFormatException, which is not caught.
                if (limit.split(":").length == 2) {
                    String group = limit.split(":")[0];
                    int num = Integer.parseInt(limit.split(":")[1]);
                    if (perms != null) {
                        if (perms.hasGroupSupport()) {
                            for (int i = 0; i < perms.getGroups().length; i++) {
                                if (group.equalsIgnoreCase(perms.getGroups()[i])) {
                                    // Stored under the permission plugin's spelling; the first
                                    // entry for a group wins.
                                    limitMap.putIfAbsent(perms.getGroups()[i], num);
                                }
                            }
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys a bed spawn at specified location. Also changes map and list.
     * 
     * @param location Location to check for spawn.
     * @param breakblock Whether to break the block.
     */
    
    public void destroyBed(Location location, boolean breakblock) {
        // Break bed block.
        if (breakblock) {
            location.getBlock().breakNaturally();
        }

        World world = location.getWorld();
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        // Matches are collected first and removed afterwards, so allBeds is not changed while
        // forEach walks it.
        ArrayList<PlayerBedSpawn> removal = new ArrayList<>();

        allBeds.forEach(pbs -> {
            // Matched by world and block coordinates, so either half of a bed removes its spawn.
            if (pbs.getBlockA().getWorld().equals(world) || pbs.getBlockB().getWorld().equals(world)) {
                if (pbs.getBlockA().getBlockX() == x && pbs.getBlockA().getBlockY() == y
                        && pbs.getBlockA().getBlockZ() == z
                        || pbs.getBlockB().getBlockX() == x && pbs.getBlockB().getBlockY() == y
                                && pbs.getBlockB().getBlockZ() == z) {
                    removal.add(pbs);
                }
            }
        });

        for (PlayerBedSpawn p : removal) {
            Player owner = Bukkit.getServer().getPlayer(UUID.fromString(p.getPlayerUUID()));
            if (owner != null && owner.isOnline()) {
                owner.sendMessage(ChatColor.RED + getMessageHandler().getMessages(owner).get("bed-destroyed").replace("%bedname%", p.getName()));
            }
            bedMap.get(p.getPlayerUUID()).remove(p);
            allBeds.remove(p);
            // Saved after removal from both collections.
            p.save();
        }
    }

    public ArrayList<PlayerBedSpawn> getAllBeds() {
        return allBeds;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }
    
}
