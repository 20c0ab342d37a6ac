/*
 * Each test starts a Host with the shared output buffer, loads the compiled plugin over a
 * temporary server folder, drives it with console-style lines, and checks both the captured text
 * and the files under plugins/Beds. Helper run clears the buffer before each batch, so each
 * assertion sees only the output of its own lines. Helper start stops any running Host first, so a
 * test can restart on the same folder to check what the files carry over. The latest argument is
 * passed to Host unchanged; only the update-notice test gives it a value.
 */
package xyz.ixravan.beds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Drives Beds from target/classes through the stand-in server, with the same lines as its console.
 */
class BedsTest {
    /**
     * JUnit makes a new empty directory for each test, so config and bed files written in one test
     * never reach another, while restarts within a test reuse it.
     */
    @TempDir
    Path server;
    /**
     * One buffer serves every Host a test starts, including the one built directly in
     * brokenOrDestroyedBedIsRemoved.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Null until start is first called; the AfterEach stop assumes every test has called start.
     */
    private Host host;

    /**
     * The new Host loads the plugin from target/classes over the same folder, so files written
     * before the restart are read again. Whatever load prints is discarded, because run clears the
     * buffer first.
     */
    private String start(String latest, String... lines) throws Exception {
        if (host != null) {
            host.stop();
        }
        // UTF-8 here matches the decoding in run, which the locale test needs for its accented
        // Spanish text.
        host = new Host(new PrintStream(out, true, "UTF-8"), latest);
        host.load(new File("target/classes"), server.toFile());
        return run(lines);
    }

    /**
     * Lines run in the given order, and the returned text covers only what they printed.
     */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            host.exec(line);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private File file(String name) {
        return server.resolve("plugins/Beds/" + name).toFile();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Creates plugins/Beds and any lang folder as needed, so a config can be written before the
     * first start.
     */
    private void write(String name, String text) throws IOException {
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Places a bed at x 0 z and lets the player claim it; returns its name, or null when refused. */
    private String claim(String player, String world, int x) {
        // The name comes from the first "Created bed X." line; \w+ matches only letters, digits
        // and underscores. For example, a reply of "Created bed RedStone." gives RedStone.
        Matcher m = Pattern.compile("Created bed (\\w+)\\.").matcher(
                run("bed " + world + " " + x + " 64 0 NORTH", "click " + player + " " + world + " " + x + " 64 0"));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Uses whichever player the online collection yields first, so when several players are online
     * the result depends on that collection's order.
     */
    private Inventory openInventory() {
        return Bukkit.getServer().getOnlinePlayers().iterator().next().getOpenInventory().getTopInventory();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void enableWritesFilesAndRegistersListenerCommandAndSave() throws Exception {
        start(null, "join alice");
        // Checks only that each key is present, not its value.
        for (String key : new String[] {"version", "use-custom-names", "bed-names-1", "bed-names-2", "bed-limits"}) {
            assertTrue(read("config.yml").contains(key + ":"), key);
        }
        for (String name : new String[] {"beds.yml", "lang/en_US.yml", "lang/es_MX.yml", "lang/de_AT.yml"}) {
            assertTrue(file(name).isFile(), name);
        }
        String bed = claim("alice", "world", 0);
        assertTrue(run("cmd alice beds").contains("sees \"Beds\""));
        // The bed is absent after 59 ticks and present after one more, so the periodic save first
        // writes on tick 60. Changing the save timing breaks this pair of checks.
        run("tick 59");
        assertFalse(read("beds.yml").contains(bed));
        run("tick");
        assertTrue(read("beds.yml").contains(bed));
    }

    @Test
    void claimGivesTwoWordNameUniqueForThePlayer() throws Exception {
        // A limit of 300 leaves room for the first claim and the 99 further claims below.
        write("config.yml", "max-beds: 300\n");
        start(null, "join alice");
        String bed = claim("alice", "world", 0);
        YamlConfiguration config = new YamlConfiguration();
        config.load(file("config.yml"));
        // The name must be a word from the first list followed directly by a word from the second,
        // with no space between them.
        assertTrue(config.getList("bed-names-1").stream().anyMatch(
                first -> config.getList("bed-names-2").stream().anyMatch(second -> bed.equals(first + "" + second))), bed);
        Set<String> names = new HashSet<>();
        names.add(bed);
        // HashSet.add returns false on a repeat, so each of the 99 names must be new for this
        // player.
        for (int x = 2; x < 200; x += 2) {
            assertTrue(names.add(claim("alice", "world", x)));
        }
        // With one word in each list only RedStone can be formed, and the test expects that name
        // for both of bob's beds. max-beds: 2 allows him the second claim.
        write("config.yml", "max-beds: 2\nuse-custom-names: true\nbed-names-1: [Red]\nbed-names-2: [Stone]\n");
        start(null, "join bob");
        assertEquals("RedStone", claim("bob", "world", 300));
        assertEquals("RedStone", claim("bob", "world", 302));
    }

    @Test
    void claimRefusals() throws Exception {
        // max-beds: 1 lets alice's first claim succeed and makes her second one, at x 5, fail with
        // the limit message.
        write("config.yml", "max-beds: 1\n");
        start(null, "join alice", "join bob");
        String bed = claim("alice", "world", 0);
        // In these tests a bed placed facing NORTH at 0 64 0 also covers 0 64 -1, so clicking that
        // block reaches alice's bed.
        assertTrue(run("click bob world 0 64 -1").contains("[bob] This bed is already used!"));
        assertTrue(run("click alice world 0 64 -1").contains("[alice] " + bed));
        assertTrue(run("bed world 5 64 0 NORTH", "click alice world 5 64 0").contains("Bed limit reached!"));
        // Claims in the nether and end worlds are expected to produce no Created line.
        assertEquals(null, claim("bob", "world_nether", 0));
        assertEquals(null, claim("bob", "world_the_end", 0));
    }

    @Test
    void groupLimitRaisesNeverLowersAndReloads() throws Exception {
        // Each entry pairs a group with a limit. vip:2 must raise alice above max-beds, while
        // low:0 must not take bob below it.
        write("config.yml", "max-beds: 1\nbed-limits: [\"vip:2\", \"low:0\"]\n");
        start(null, "join alice", "join bob", "op alice", "group alice vip", "group bob low", "cmd alice beds reload");
        // bob, in group low with limit 0, is still expected to get the one bed that max-beds
        // allows.
        assertTrue(claim("bob", "world", 100) != null);
        assertTrue(claim("alice", "world", 0) != null);
        assertTrue(claim("alice", "world", 2) != null);
        // alice's third claim fails at vip:2. After the file is edited to vip:3 and reloaded, a
        // third claim succeeds, so reload rereads the group limits.
        assertEquals(null, claim("alice", "world", 4));
        write("config.yml", read("config.yml").replace("vip:2", "vip:3"));
        run("cmd alice beds reload");
        assertTrue(claim("alice", "world", 6) != null);
    }

    @Test
    void brokenOrDestroyedBedIsRemoved() throws Exception {
        start(null, "join alice", "join bob");
        String first = claim("alice", "world", 0);
        String second = claim("alice", "world", 2);
        String third = claim("alice", "world", 4);
        // bob breaks the block, but the message goes to the owner, alice. The destroy line targets
        // the other half of the second bed.
        assertTrue(run("break bob world 0 64 0").contains("[alice] " + first + " was destroyed!"));
        assertTrue(run("destroy world 2 64 -1").contains("[alice] " + second + " was destroyed!"));
        run("tick 60");
        assertFalse(read("beds.yml").contains(first));
        assertFalse(read("beds.yml").contains(second));
        // alice does not join after this restart, so no destroyed message is expected. The save
        // after 60 ticks must still drop the third bed from beds.yml.
        start(null, "join bob", "bed world 4 64 0 NORTH");
        assertFalse(run("break bob world 4 64 -1").contains(third + " was"));
        run("tick 60");
        assertFalse(read("beds.yml").contains(third));
        // The Host is built by hand rather than through start, so that Protection can be
        // registered before load, as a plug-in loaded ahead of Beds would be.
        host.stop();
        host = new Host(new PrintStream(out, true, "UTF-8"), null);
        HandlerList.register(new Protection());
        host.load(new File("target/classes"), server.toFile());
        run("join bob");
        String kept = claim("bob", "world", 10);
        // With every break and destruction cancelled, no destroyed message is expected and the bed
        // stays in the saved file.
        assertFalse(run("break bob world 10 64 0", "destroy world 10 64 -1", "tick 60").contains("was destroyed"));
        assertTrue(read("beds.yml").contains(kept));
    }

    /** A protection plug-in, loaded before Beds, that cancels every break and destruction. */
    public static class Protection implements Listener {
        /**
         * Cancelling the event here is what the test expects to keep the plugin from dropping the
         * bed.
         */
        @EventHandler
        public void onBreak(BlockBreakEvent e) {
            e.setCancelled(true);
        }

        @EventHandler
        public void onDestroy(BlockDestroyEvent e) {
            e.setCancelled(true);
        }
    }

    @Test
    void bedsMenuListsBedsAndCancelsClicksDragsAndMoves() throws Exception {
        start(null, "join alice");
        String bed = claim("alice", "world", 0);
        // A single bed fills slot 0 of the 54-slot menu, and slot 8 holds the close barrier.
        assertTrue(run("cmd alice beds").contains("sees \"Beds\" (54): 0 RED_BED \"" + bed + "\", 8 BARRIER \"CLOSE\""));
        Player alice = Bukkit.getServer().getOnlinePlayers().iterator().next();
        Inventory menu = alice.getOpenInventory().getTopInventory();
        // The events are built directly and passed to callEvent, so the test checks only the
        // cancelled flag the plugin leaves on them. Slot 20 is empty in this menu.
        InventoryClickEvent click = new InventoryClickEvent(menu, 20, ClickType.LEFT, alice);
        InventoryDragEvent drag = new InventoryDragEvent(menu);
        InventoryMoveItemEvent move = new InventoryMoveItemEvent(menu);
        host.callEvent(click);
        host.callEvent(drag);
        host.callEvent(move);
        assertTrue(click.isCancelled() && drag.isCancelled() && move.isCancelled());
    }

    @Test
    void bedsMenuPagesPastFiftyTwoBedsAndWraps() throws Exception {
        write("config.yml", "max-beds: 60\n");
        start(null, "join alice", "join bob", "cmd bob beds");
        // Stepping x from 0 to 102 by 2 gives 52 beds, which still fit on one page with no NEXT
        // PAGE arrow.
        for (int x = 0; x < 104; x += 2) {
            claim("alice", "world", x);
        }
        assertFalse(run("cmd alice beds").contains("NEXT PAGE"));
        claim("alice", "world", 200);
        // With the 53rd bed, page one puts beds in slots 0 to 6 and 9 onward, with the arrow at 7
        // and close at 8. That leaves 52 bed slots, so one bed moves to page two.
        assertTrue(run("close alice", "cmd alice beds").contains(", 7 ARROW \"NEXT PAGE\", 8 BARRIER \"CLOSE\", 9 RED_BED"));
        // Page two holds only the leftover bed at slot 0, its name read from the open inventory.
        // The trailing newline shows that nothing follows the close barrier.
        assertTrue(run("slot alice 7").contains("(54): 0 RED_BED \"" + openInventory().getItem(0).getItemMeta().getDisplayName()
                + "\", 7 ARROW \"NEXT PAGE\", 8 BARRIER \"CLOSE\"\n"));
        // A second click on the arrow wraps back to the first page, whose last slot, 53, holds a
        // bed.
        assertTrue(run("slot alice 7").contains(", 53 RED_BED"));
    }

    @Test
    void bedMenuTeleportsWithCooldownRemovesGoesUpAndCloses() throws Exception {
        // tp-cooldown 5 works out to 100 ticks in the checks below: a teleport 99 ticks after the
        // first is refused, and one after the 100th tick is allowed.
        write("config.yml", "max-beds: 3\ntp-cooldown: 5\n");
        start(null, "join alice");
        String bed = claim("alice", "world", 0);
        assertTrue(run("cmd alice beds", "slot alice 0").contains("sees \"" + bed + " Menu\" (27): 1 ENDER_PEARL \"GOTO BED\", "
                + "5 STRUCTURE_VOID \"REMOVE BED\", 7 END_CRYSTAL \"UP LEVEL\", 8 BARRIER \"CLOSE\""));
        // The teleport target is the bed block at 0 64 0 plus 0.5, 1, 0.5, centred on top of the
        // block.
        assertTrue(run("slot alice 1").contains("[alice] teleported to world 0.5 65.0 0.5\n[alice] closed the inventory"));
        assertFalse(run("cmd alice beds", "slot alice 0", "tick 99", "slot alice 1").contains("teleported"));
        assertTrue(run("tick", "slot alice 1").contains("teleported"));
        // UP LEVEL at slot 7 returns to the Beds list, and slot 8 of the bed menu closes it.
        assertTrue(run("cmd alice beds", "slot alice 0", "slot alice 7").contains("sees \"Beds\""));
        assertTrue(run("slot alice 0", "slot alice 8").contains("closed the inventory"));
        String removed = run("cmd alice beds", "slot alice 0", "slot alice 5");
        // REMOVE BED sets the block to AIR, reports the bed destroyed and reopens an empty Beds
        // menu.
        assertTrue(removed.contains("block world 0 64 0 is AIR") && removed.contains(bed + " was destroyed!"));
        assertTrue(removed.endsWith("sees \"Beds\" (54): 8 BARRIER \"CLOSE\"\n"), removed);
    }

    @Test
    void setnameRenamesUnlessTheNameExists() throws Exception {
        start(null, "join alice");
        String first = claim("alice", "world", 0);
        String second = claim("alice", "world", 2);
        assertTrue(run("cmd alice beds setname " + first + " Home").contains("[alice] Set bed name to Home"));
        // The clash check ignores case, so home collides with Home.
        assertTrue(run("cmd alice beds setname " + second + " home").contains("[alice] home already exists!"));
        assertTrue(run("cmd alice beds").contains("\"Home\""));
    }

    @Test
    void reloadNeedsPermissionAndRereadsConfig() throws Exception {
        write("config.yml", "max-beds: 1\n");
        // bob holds beds.notify and so is expected to hear of the reload; alice, who runs it, gets
        // no such line.
        start(null, "join alice", "join bob", "perm bob beds.notify");
        claim("alice", "world", 0);
        assertTrue(run("cmd alice beds reload").contains("[alice] Sorry, you don't have permission to perform this command."));
        write("config.yml", read("config.yml").replace("max-beds: 1", "max-beds: 2"));
        String out = run("perm alice beds.reload", "cmd alice beds reload");
        assertTrue(out.contains("[bob] Beds config.yml reloaded.") && !out.contains("[alice] Beds"), out);
        // The second claim succeeds only because the reload read max-beds: 2.
        assertTrue(claim("alice", "world", 2) != null);
    }

    @Test
    void bedsAreSavedOnStopAndRestored() throws Exception {
        start(null, "join alice");
        String bed = claim("alice", "world", 0);
        run("cmd alice beds setname " + bed + " Home");
        host.stop();
        String saved = read("beds.yml");
        // Each saved bed is expected to carry these keys, including both block halves.
        for (String key : new String[] {"name: Home", "playeruuid:", "material: RED_BED", "blocka:", "blockb:"}) {
            assertTrue(saved.contains(key), key);
        }
        // The bed block is placed again before the click, since the restored record is expected to
        // match it by location.
        start(null, "join alice", "bed world 0 64 0 NORTH");
        assertTrue(run("cmd alice beds").contains("0 RED_BED \"Home\""));
        assertTrue(run("click alice world 0 64 -1").contains("[alice] Home"));
        host.stop();
        // The 36-character UUID keys are stripped before comparing, so the restored bed must save
        // the same text apart from its key.
        assertEquals(saved.replaceAll("[0-9a-f-]{36}:", ""), read("beds.yml").replaceAll("[0-9a-f-]{36}:", ""));
        // Unparseable YAML appended to beds.yml must survive a start, 100 ticks and a stop byte
        // for byte. A file that fails to load is therefore never overwritten.
        write("beds.yml", saved + "  broken: [\n");
        start(null, "tick 100");
        host.stop();
        assertEquals(saved + "  broken: [\n", read("beds.yml"));
    }

    @Test
    void messagesFollowTheClientLocale() throws Exception {
        // max-beds: 0 makes every claim fail with the limit message, shown in each player's
        // language.
        write("config.yml", "max-beds: 0\n");
        start(null, "join alice es_mx", "join bob de_at", "join carol xx_yy", "join dan fr_fr", "op carol");
        // This file is written after start, so dan's French text depends on the reload reading the
        // lang files again. His client locale fr_fr matches the name fr_FR.
        write("lang/fr_FR.yml", "bed-limit-reached: Limite atteinte !\n");
        String out = run("cmd carol beds reload", "bed world 0 64 0 NORTH", "click alice world 0 64 0",
                "click bob world 0 64 0", "click carol world 0 64 0", "click dan world 0 64 0");
        assertTrue(out.contains("[alice] ¡Llegaste al límite de camas!"), out);
        assertTrue(out.contains("[bob] Bettlimit erreicht!"));
        // carol's locale xx_yy has no file, so she is expected to get the English text.
        assertTrue(out.contains("[carol] Bed limit reached!"));
        assertTrue(out.contains("[dan] Limite atteinte !"));
    }

    @Test
    void updateNoticeOnlyForANewVersionWhenChecking() throws Exception {
        // Output is empty because alice becomes op only after joining, and the notice is expected
        // at join time. carol shows this by joining again after she gets beds.notify.
        assertTrue(start("9.9", "join bob", "join alice", "op alice").isEmpty());
        assertTrue(run("join carol", "perm carol beds.notify", "join carol").contains("[carol] There is an update"));
        // latest 1.0 is expected to give no notice even to an op at join, while 9.9 does.
        assertFalse(start("1.0", "op alice", "join alice").contains("update"));
        write("config.yml", read("config.yml").replace("check-updates: true", "check-updates: false"));
        // check-updates: false suppresses the notice even with latest 9.9.
        assertFalse(start("9.9", "op alice", "join alice").contains("update"));
    }

    @Test
    void consoleGetsTheUsageLine() throws Exception {
        // The console is not a player and is expected to get the usage line.
        assertTrue(start(null, "cmd console beds").contains("[console] Usage: /beds"));
    }
}
