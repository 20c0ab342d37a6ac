/*
 * Runs the loaded plug-in against in-memory worlds and players. Each console line goes through
 * exec, which fires events to the handlers in registration order. Then settle waits for every
 * queued async task and prints the open inventories that changed. Timers move only on the tick
 * line, and disable drops the plug-in, every listener and all timers together.
 */
package standin;

/* Stand-in for a Paper server, not the real one: it loads Beds from its jar and does the host's part for it
 * (worlds, players, inventories, events, scheduler, a Vault permission provider, an update service), driven
 * by lines typed at its console; README lists them. */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;
import com.sun.net.httpserver.HttpServer;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Bed;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Host implements Server, PluginManager, ServicesManager, BukkitScheduler, ItemFactory {
    private final PrintStream out;
    private final Map<String, HostWorld> worlds = new HashMap<>();
    private final Map<String, HostPlayer> players = new LinkedHashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final List<Task> timers = new ArrayList<>();
    private final List<Future<?>> pending = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private final HttpServer updates;
    private final Plugin vault = () -> "Vault";
    private long tick;
    private JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public void sendMessage(String message) {
            say("console", message);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /**
     * Groups are those the console put players in.
     */
    private final Permission perms = new Permission() {
        @Override
        public String[] getPlayerGroups(String world, OfflinePlayer player) {
            return groups.getOrDefault(player.getName(), Collections.emptySet()).toArray(new String[0]);
        }

        @Override
        public boolean hasGroupSupport() {
            return true;
        }

        @Override
        public String[] getGroups() {
            return groups.values().stream().flatMap(Set::stream).distinct().toArray(String[]::new);
        }
    };

    /**
     * Starts the update service on 127.0.0.1, answering latest (or 404 when null), and points
     * beds.update-url at it.
     */
    public Host(PrintStream out, String latest) throws IOException {
        this.out = out;
        Bukkit.setServer(this);
        worlds.put("world", new HostWorld("world", World.Environment.NORMAL));
        worlds.put("world_nether", new HostWorld("world_nether", World.Environment.NETHER));
        worlds.put("world_the_end", new HostWorld("world_the_end", World.Environment.THE_END));
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                out.println("[" + r.getLoggerName() + "] " + r.getMessage());
                if (r.getThrown() != null) {
                    r.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        updates.createContext("/", x -> {
            if (latest == null) {
                x.sendResponseHeaders(404, -1);
            } else {
                byte[] body = latest.getBytes(StandardCharsets.UTF_8);
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
            }
            x.close();
        });
        updates.start();
        System.setProperty("beds.update-url", "http://127.0.0.1:" + updates.getAddress().getPort() + "/?resource=");
    }

    /**
     * Usage: {@code <plug-in jar> <server folder> [--latest <version>]}, then console lines on
     * standard input until "stop" or their end.
     */
    public static void main(String[] args) throws Exception {
        Host host = new Host(System.out, args.length > 3 && args[2].equals("--latest") ? args[3] : null);
        try {
            host.load(new File(args[0]), new File(args[1]));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
                try {
                    if (!line.trim().isEmpty()) {
                        host.exec(line);
                    }
                } catch (RuntimeException e) {
                    System.out.println("Cannot run \"" + line + "\": " + e);
                }
            }
        } finally {
            host.stop();
        }
    }

    public void load(File source, File serverFolder) throws Exception {
        plugin = new JavaPluginLoader(this).loadPlugin(source, new File(serverFolder, "plugins"));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            // As Paper does: the error is logged and the plug-in disabled.
            Logger.getLogger("Server").log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            disable();
        }
        settle();
    }

    private void disable() {
        if (plugin != null) {
            plugin.onDisable();
        }
        plugin = null;
        HandlerList.unregisterAll();
        timers.clear();
    }

    public void stop() {
        disable();
        async.shutdown();
        updates.stop(0);
    }

    /**
     * Runs one console line, then waits for async work and shows what changed in open inventories.
     */
    public void exec(String line) {
        String[] a = line.trim().split("\\s+");
        HostBlock block;
        switch (a[0]) {
        case "join":
            HostPlayer player = player(a[1]);
            if (a.length > 2) {
                player.locale = a[2].toLowerCase(Locale.ROOT);
            }
            player.online = true;
            callEvent(new PlayerJoinEvent(player));
            break;
        case "op":
            player(a[1]).op = true;
            break;
        case "perm":
            player(a[1]).permissions.add(a[2]);
            break;
        case "group":
            groups.computeIfAbsent(a[1], k -> new LinkedHashSet<>()).add(a[2]);
            break;
        case "bed":
            block = block(a, 1);
            Material type = a.length > 6 ? Material.valueOf(a[6]) : Material.RED_BED;
            block.set(type, BlockFace.valueOf(a[5]), Bed.Part.FOOT);
            block.other().set(type, block.facing, Bed.Part.HEAD);
            break;
        case "click":
            block = block(a, 2);
            player = player(a[1]);
            player.location = block.getLocation().add(-0.5, 0, 0.5);
            callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
            break;
        case "break":
            block = block(a, 2);
            clearUnlessCancelled(new BlockBreakEvent(block), block);
            break;
        case "destroy":
            block = block(a, 1);
            clearUnlessCancelled(new BlockDestroyEvent(block), block);
            break;
        case "cmd":
            CommandSender sender = a[1].equals("console") ? console : player(a[1]);
            PluginCommand command = plugin == null ? null : plugin.getCommand(a[2]);
            if (command == null) {
                sender.sendMessage("Unknown command.");
            } else {
                command.execute(sender, a[2], Arrays.copyOfRange(a, 3, a.length));
            }
            break;
        case "slot":
            player = player(a[1]);
            if (player.open != null) {
                ClickType click = a.length > 3 ? ClickType.SHIFT_RIGHT : ClickType.LEFT;
                callEvent(new InventoryClickEvent(player.open, Integer.parseInt(a[2]), click, player));
            }
            break;
        case "close":
            player(a[1]).closeInventory();
            break;
        case "tick":
            // Timers advance only here, one tick per count, so nothing scheduled runs between
            // console lines; Paper ticks about twenty times a second on its own.
            for (long n = a.length > 1 ? Long.parseLong(a[1]) : 1; n > 0; n--) {
                tick++;
                for (Task t : new ArrayList<>(timers)) {
                    if (t.next == tick) {
                        t.next += t.period;
                        t.task.run();
                    }
                }
            }
            break;
        default:
            out.println("Unknown line: " + line);
        }
        settle();
    }

    /**
     * Calls a break or destroy event; the block turns to air unless a handler cancelled it.
     */
    private <E extends Event & Cancellable> void clearUnlessCancelled(E event, HostBlock block) {
        callEvent(event);
        if (!event.isCancelled()) {
            block.clear();
        }
    }

    private HostPlayer player(String name) {
        return players.computeIfAbsent(name, HostPlayer::new);
    }

    private HostBlock block(String[] a, int i) {
        return worlds.get(a[i]).getBlockAt(Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]),
                Integer.parseInt(a[i + 3]));
    }

    /**
     * Unlike Paper, each async task is awaited before the line ends, so its results are visible to
     * the next line.
     */
    private void settle() {
        while (true) {
            Future<?> f;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    break;
                }
                f = pending.remove(0);
            }
            try {
                f.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace(out);
            }
        }
        players.values().forEach(HostPlayer::show);
    }

    private void say(String name, String message) {
        for (String line : ChatColor.stripColor(message).split("\n")) {
            out.println("[" + name + "] " + line);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(p -> p.online).collect(Collectors.toList());
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.online && p.uuid.equals(id)).findFirst().orElse(null);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted; Bukkit rejects a chest size that is not a multiple of 9.
        return new HostInventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new HostInventory(owner, type.getDefaultSize(), title);
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        // A fresh meta is given for every material, AIR included, where Paper returns null for
        // AIR.
        return new HostMeta();
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // The owner is ignored and there is no priority: handlers run in registration order, where
        // Paper sorts them by EventPriority.
        HandlerList.register(listener);
    }

    @Override
    public Plugin getPlugin(String name) {
        // Vault is reported present, as a plug-in that has only a name.
        if (name.equals(vault.getName())) {
            return vault;
        }
        return plugin != null && plugin.getName().equals(name) ? plugin : null;
    }

    @Override
    public void callEvent(Event event) {
        HandlerList.call(event);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Only the Permission service is registered, and it is backed by the console's group
        // lines.
        return service == Permission.class ? new RegisteredServiceProvider<>(service.cast(perms)) : null;
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        // A period of 0 runs the task once, since next stays on a tick already passed, while Paper
        // treats period 0 as 1. The returned task cannot be cancelled; timers end only when the
        // plug-in is disabled.
        Task t = new Task(task, tick + Math.max(1, delay), period);
        timers.add(t);
        return t;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        synchronized (pending) {
            pending.add(async.submit(task));
        }
        return new Task(task, -1, 0);
    }

    private static class Task implements BukkitTask {
        final Runnable task;
        long next;
        final long period;

        Task(Runnable task, long next, long period) {
            this.task = task;
            this.next = next;
            this.period = period;
        }
    }

    private class HostWorld implements World {
        final String name;
        final Environment environment;
        final Map<String, HostBlock> blocks = new HashMap<>();

        HostWorld(String name, Environment environment) {
            this.name = name;
            this.environment = environment;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUID() {
            // The UID is derived from the name, so it is the same on every run; Paper keeps a
            // random UID per world folder.
            return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Environment getEnvironment() {
            return environment;
        }

        @Override
        public HostBlock getBlockAt(int x, int y, int z) {
            return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new HostBlock(this, x, y, z));
        }
    }

    /**
     * A block; while it is a bed it is also its own bed data, one of two halves.
     */
    private class HostBlock implements Block, Bed {
        final HostWorld world;
        final int x;
        final int y;
        final int z;
        Material type = Material.AIR;
        BlockFace facing = BlockFace.NORTH;
        Part part = Part.FOOT;

        HostBlock(HostWorld world, int x, int y, int z) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        boolean isBed() {
            return type.name().endsWith("_BED");
        }

        /**
         * The other half of a bed: the head lies one block toward the facing from the foot.
         */
        HostBlock other() {
            int d = part == Part.FOOT ? 1 : -1;
            return world.getBlockAt(x + d * facing.getModX(), y, z + d * facing.getModZ());
        }

        void set(Material material, BlockFace face, Part half) {
            type = material;
            facing = face;
            part = half;
            out.println("block " + world.name + " " + x + " " + y + " " + z + " is " + type + (isBed() ? " " + part : ""));
        }

        /**
         * Turns the block to air; a bed's other half goes with it.
         */
        void clear() {
            if (isBed() && other().isBed()) {
                other().set(Material.AIR, facing, part);
            }
            if (type != Material.AIR) {
                set(Material.AIR, facing, part);
            }
        }

        @Override
        public Material getType() {
            return type;
        }

        @Override
        public Material getMaterial() {
            return type;
        }

        @Override
        public BlockFace getFacing() {
            return facing;
        }

        @Override
        public Part getPart() {
            return part;
        }

        @Override
        public BlockData getBlockData() {
            return isBed() ? this : (BlockData) () -> type;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }

        @Override
        public boolean breakNaturally() {
            // Unlike Paper, no drops are spawned; only the block, and a bed's other half, turns to
            // air.
            boolean broken = type != Material.AIR;
            clear();
            return broken;
        }
    }

    private class HostPlayer implements Player {
        final String name;
        final UUID uuid;
        String locale = "en_us";
        boolean op;
        boolean online;
        final Set<String> permissions = new HashSet<>();
        final Map<Material, Long> cooldowns = new EnumMap<>(Material.class);
        Location location = new Location(worlds.get("world"), 0.5, 64, 0.5);
        HostInventory open;
        HostInventory shown;
        String shownText;

        HostPlayer(String name) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Prints the open inventory when it opened, changed or closed since last shown.
         */
        void show() {
            String text = open == null ? null : open.toString();
            if (open != shown || !Objects.equals(text, shownText)) {
                out.println("[" + name + "] " + (open == null ? "closed the inventory" : "sees " + text));
            }
            shown = open;
            shownText = text;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public String getLocale() {
            return locale;
        }

        @Override
        public boolean isOp() {
            return op;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Here an op holds every permission; on Paper, ops lack permissions whose default is
            // false.
            return op || permissions.contains(permission);
        }

        @Override
        public void sendMessage(String message) {
            say(name, message);
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public boolean teleport(Location to, TeleportCause cause) {
            // No PlayerTeleportEvent is fired, so a teleport cannot be cancelled and always
            // reports success.
            location = to.clone();
            out.println("[" + name + "] teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " "
                    + to.getZ());
            return true;
        }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            // The old inventory closes with an InventoryCloseEvent, but no InventoryOpenEvent is
            // fired for the new one, unlike Paper.
            closeInventory();
            open = (HostInventory) inventory;
            return open;
        }

        @Override
        public InventoryView getOpenInventory() {
            return open;
        }

        @Override
        public void closeInventory() {
            HostInventory old = open;
            open = null;
            if (old != null) {
                callEvent(new InventoryCloseEvent(old));
            }
        }

        @Override
        public int getCooldown(Material material) {
            return (int) Math.max(0, cooldowns.getOrDefault(material, 0L) - tick);
        }

        @Override
        public void setCooldown(Material material, int ticks) {
            cooldowns.put(material, tick + ticks);
        }
    }

    /**
     * An inventory and, since the stand-in shows one at a time, its view too.
     */
    private static class HostInventory extends InventoryView implements Inventory {
        final InventoryHolder holder;
        final ItemStack[] items;
        final String title;

        HostInventory(InventoryHolder holder, int size, String title) {
            this.holder = holder;
            this.items = new ItemStack[size];
            this.title = title;
        }

        @Override
        public Inventory getTopInventory() {
            // The view has no bottom (player) inventory; its top is the inventory itself.
            return this;
        }

        @Override
        public InventoryHolder getHolder() {
            return holder;
        }

        @Override
        public int getSize() {
            return items.length;
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }

        @Override
        public void clear() {
            Arrays.fill(items, null);
        }

        @Override
        public String toString() {
            StringJoiner text = new StringJoiner(", ", "\"" + title + "\" (" + items.length + "): ", "");
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    String name = items[i].getItemMeta().getDisplayName();
                    text.add(i + " " + items[i].getType() + (name == null ? "" : " \"" + ChatColor.stripColor(name) + "\""));
                }
            }
            return text.toString();
        }
    }

    private static class HostMeta implements ItemMeta, PersistentDataContainer {
        String displayName;
        final Map<NamespacedKey, Object> data = new HashMap<>();

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public PersistentDataContainer getPersistentDataContainer() {
            return this;
        }

        @Override
        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
            data.put(key, value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T, Z> Z getOrDefault(NamespacedKey key, PersistentDataType<T, Z> type, Z defaultValue) {
            return data.containsKey(key) ? (Z) data.get(key) : defaultValue;
        }

        @Override
        public boolean isEmpty() {
            return data.isEmpty();
        }
    }
}
