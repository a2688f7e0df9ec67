/*
 * Runs the plug-in end to end: each test builds a new Server over a fresh temporary plugins
 * folder, loads the plug-in from the test class path, then drives it with joins, commands, fired
 * events and scheduler ticks. Assertions read back the last message a sender got, who can see
 * whom, the item in hotbar slot 8, and whether an event was cancelled. Config edits made before
 * enable() are what the plug-in loads; edits made after it only count once the reload subcommand
 * runs.
 */
package com.Welbetix.HideAllPlayers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in into the stand-in server as a host does, and plays each job through it. */
class HideAllPlayersTest {
    /**
     * Expected slot 8 names after colour translation: the § form of the default config's visible
     * and hidden names.
     */
    private static final String VISIBLE = "§aPlayers: Visible", HIDDEN = "§7Players: Hidden";

    /**
     * JUnit makes a new empty folder for each test, so config edits never carry over between
     * tests.
     */
    @TempDir
    File plugins;
    private Server server;

    private Path configFile() {
        return plugins.toPath().resolve("HideAllPlayers/config.yml");
    }

    /** Replaces text in config.yml, which is the default one until edited. */
    private void edit(String from, String to) throws IOException {
        // Before enable the file is absent, so the default is copied from the test class path
        // first.
        if (!Files.exists(configFile())) {
            Files.createDirectories(configFile().getParent());
            Files.copy(getClass().getResourceAsStream("/config.yml"), configFile());
        }
        String text = Files.readString(configFile());
        // Fails, naming the text, when it is absent, so a changed default makes the edit fail
        // instead of silently doing nothing.
        assertTrue(text.contains(from), from);
        Files.writeString(configFile(), text.replace(from, to));
    }

    private void enable() throws ReflectiveOperationException {
        server = new Server();
        // Reads plugin.yml, creates the main class and runs onEnable; the test class loader
        // supplies the plug-in's classes and resources.
        server.load(getClass().getClassLoader(), plugins);
    }

    private void command(CommandSender sender, String... args) {
        // An unregistered label gets the Server's own unknown-command reply and false instead of
        // reaching the plug-in.
        server.dispatch(sender, "hideallplayers", args);
    }

    private static String last(CommandSender sender) {
        List<String> messages = sender.getMessages();
        // Null when the sender got no message at all, so an assertEquals on it fails plainly.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private static ItemStack slot(Player player, int slot) {
        // Slot 8 is the last hotbar slot, where the toggle item belongs; null means the slot is
        // empty.
        return player.getInventory().getItem(slot);
    }

    private static String name(Player player, int slot) {
        return slot(player, slot).getItemMeta().getDisplayName();
    }

    @Test
    void enableSavesTheDefaultConfigAndRegistersTheCommand() throws Exception {
        enable();
        // The saved default carries the 3-second cooldown that the toggle test's wait message
        // expects.
        assertTrue(Files.readString(configFile()).contains("item-cooldown: 3"));
        assertTrue(server.dispatch(server.getConsoleSender(), "hideallplayers"));
    }

    @Test
    void helpShowsThePluginYmlVersionAndTheToggleLineOnlyWhileTheCommandIsEnabled() throws Exception {
        enable();
        CommandSender console = server.getConsoleSender();
        command(console);
        assertEquals("§aHideAllPlayers v1.0", console.getMessages().get(0));
        // Four lines while the command is enabled: version, heading, toggle line and reload line.
        assertEquals(4, console.getMessages().size());
        edit("enable-command: true", "enable-command: false");
        // The edit takes effect only through reload, which the console may run because it is an
        // operator.
        command(console, "reload");
        // getMessages returns the live list, so clearing it leaves only the second help output for
        // the assertion below.
        console.getMessages().clear();
        command(console);
        assertEquals(List.of("§aHideAllPlayers v1.0", "§eCommands:", "§7  /hideallplayers reload - Reload the plugin configuration"),
                console.getMessages());
    }

    @Test
    void toggleHidesTheOthersThenWaitsForTheCooldown() throws Exception {
        enable();
        Player alice = server.join("Alice", "world"), bob = server.join("Bob", "world");
        // Hiding is one-sided: only the player who toggled stops seeing the other.
        command(alice, "toggle");
        assertFalse(alice.canSee(bob));
        assertTrue(bob.canSee(alice));
        assertEquals("§7The other players are now hidden.", last(alice));
        assertEquals(Material.GRAY_DYE, slot(alice, 8).getType());
        assertEquals(HIDDEN, name(alice, 8));
        // An immediate second toggle is refused by the cooldown and leaves the others hidden.
        command(alice, "toggle");
        assertEquals("§cPlease wait 3 seconds before using this again!", last(alice));
        assertFalse(alice.canSee(bob));
        command(server.getConsoleSender(), "toggle");
        assertEquals("§cThis command can only be used by players!", last(server.getConsoleSender()));
    }

    @Test
    void toggleIsRefusedWhileTheCommandIsDisabled() throws Exception {
        edit("enable-command: true", "enable-command: false");
        enable();
        Player alice = server.join("Alice", "world"), bob = server.join("Bob", "world");
        command(alice, "toggle");
        assertEquals("§cThis feature is disabled.", last(alice));
        assertTrue(alice.canSee(bob));
    }

    @Test
    void reloadNeedsPermissionAndAppliesTheEditedFile() throws Exception {
        enable();
        Player alice = server.join("Alice", "world");
        // The first player is no operator and gets no reload permission from the defaults.
        command(alice, "reload");
        assertEquals("§cYou don't have permission to reload the configuration!", last(alice));
        edit("&aPlayers: Visible", "&aPlayers: Shown");
        alice.setPermission("hideallplayers.reload", true);
        Player bob = server.join("Bob", "world");
        // Without use permission this player gets no item, so the stone in slot 8 must survive the
        // reload.
        bob.setPermission("hideallplayers.use", false);
        bob.getInventory().setItem(8, new ItemStack(Material.STONE));
        command(alice, "reload");
        // The reload applies the edited name to the item at once.
        assertEquals("§aPlayers: Shown", name(alice, 8));
        assertEquals(Material.STONE, slot(bob, 8).getType());

        edit("enable-item: true", "enable-item: false");
        command(alice, "reload");
        assertNull(slot(alice, 8));
        // Twenty ticks cover the restore task, as the restore test shows, so an empty slot
        // afterwards means the task no longer refills it.
        for (int tick = 0; tick < 20; tick++) {
            server.getScheduler().tick();
        }
        assertNull(slot(alice, 8));
    }

    @Test
    void anUnknownSubcommandGetsItsError() throws Exception {
        enable();
        command(server.getConsoleSender(), "bogus");
        // Any unknown subcommand reaches the executor, which points the sender to the help.
        assertEquals("§cUnknown command. Use /hideallplayers for help.", last(server.getConsoleSender()));
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() throws Exception {
        enable();
        Player op = server.join("Op", "world"), alice = server.join("Alice", "world");
        // The operator may use both subcommands; the other player, left to plugin.yml defaults,
        // may only toggle; prefix matching ignores case.
        op.setOp(true);
        assertEquals(List.of("toggle", "reload"), server.tabComplete(op, "hideallplayers", ""));
        assertEquals(List.of("toggle"), server.tabComplete(alice, "hideallplayers", ""));
        assertEquals(List.of("reload"), server.tabComplete(op, "hideallplayers", "RE"));
        // Nothing is offered past the first argument: an empty list, not null.
        assertEquals(List.of(), server.tabComplete(op, "hideallplayers", "toggle", ""));
    }

    @Test
    void joinGivesTheItemAndSetsVisibilityByWorldAndByTheOthersChoice() throws Exception {
        // Set before enable, so joins into lobby already apply it.
        edit("worlds-with-hidden-players: []", "worlds-with-hidden-players: [lobby]");
        enable();
        Player alice = server.join("Alice", "world");
        assertEquals(Material.LIME_DYE, slot(alice, 8).getType());
        assertEquals(VISIBLE, name(alice, 8));
        assertTrue(slot(alice, 8).getItemMeta().isUnbreakable());

        Player bob = server.join("Bob", "lobby");
        // Joining lobby hides everyone from the newcomer, while players elsewhere still see the
        // newcomer.
        assertFalse(bob.canSee(alice));
        assertEquals(HIDDEN, name(bob, 8));
        assertTrue(alice.canSee(bob));
        // A later joiner is hidden from the lobby player too, so a join also honours the hidden
        // state of players already online.
        Player carl = server.join("Carl", "world");
        assertFalse(bob.canSee(carl));
        assertTrue(alice.canSee(carl));
    }

    @Test
    void aWorldChangeSetsVisibilityByTheNewWorld() throws Exception {
        edit("worlds-with-hidden-players: []", "worlds-with-hidden-players: [lobby]");
        enable();
        Player alice = server.join("Alice", "world"), bob = server.join("Bob", "world");
        alice.teleport(new Location(server.getWorld("lobby"), 0, 64, 0));
        // The teleport alone changes nothing; the plug-in acts on PlayerChangedWorldEvent, so each
        // move fires it.
        server.getPluginManager().callEvent(new PlayerChangedWorldEvent(alice));
        assertFalse(alice.canSee(bob));
        assertEquals(Material.GRAY_DYE, slot(alice, 8).getType());
        alice.teleport(new Location(server.getWorld("world"), 0, 64, 0));
        server.getPluginManager().callEvent(new PlayerChangedWorldEvent(alice));
        assertTrue(alice.canSee(bob));
    }

    @Test
    void rightClickingTheToggleItemTogglesAndIsCancelled() throws Exception {
        enable();
        Player alice = server.join("Alice", "world"), bob = server.join("Bob", "world");
        // A left click with the item and a right click with another item are both ignored and left
        // uncancelled.
        assertFalse(cancelled(new PlayerInteractEvent(alice, Action.LEFT_CLICK_AIR, slot(alice, 8))));
        assertFalse(cancelled(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, new ItemStack(Material.STONE))));
        assertTrue(alice.canSee(bob));
        assertTrue(cancelled(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, slot(alice, 8))));
        assertFalse(alice.canSee(bob));
    }

    /** Click, number key, drag and drop of the toggle item: which of them are cancelled. */
    private List<Boolean> protection(Player player) {
        // In order: clicking the item, number key 8 onto its slot, dragging it on the cursor, and
        // dropping it as an Item entity.
        ItemStack item = slot(player, 8);
        return List.of(cancelled(new InventoryClickEvent(player, item, null, -1)),
                cancelled(new InventoryClickEvent(player, null, null, 8)),
                cancelled(new InventoryDragEvent(player, item)),
                cancelled(new PlayerDropItemEvent(player, new Item(item, player.getLocation()))));
    }

    @Test
    void theToggleItemIsProtectedExceptWithBypass() throws Exception {
        enable();
        Player alice = server.join("Alice", "world"), bob = server.join("Bob", "world");
        bob.setPermission("hideallplayers.bypass", true);
        assertEquals(List.of(true, true, true, true), protection(alice));
        assertEquals(List.of(false, false, false, false), protection(bob));
        // Clicking another item is not cancelled, so the protection covers only the toggle item.
        assertFalse(cancelled(new InventoryClickEvent(alice, new ItemStack(Material.STONE), null, 0)));
    }

    @Test
    void theToggleItemMovesFreelyWithAllowItemMovement() throws Exception {
        edit("allow-item-movement: false", "allow-item-movement: true");
        enable();
        assertEquals(List.of(false, false, false, false), protection(server.join("Alice", "world")));
    }

    @Test
    void theRestoreTaskPutsTheToggleItemBackWithin20Ticks() throws Exception {
        enable();
        Player alice = server.join("Alice", "world");
        Player bob = server.join("Bob", "world");
        // Without use permission this player's stone must be left alone by the restore.
        bob.setPermission("hideallplayers.use", false);
        // Set directly, raising no event, so only the scheduled restore can bring the item back.
        alice.getInventory().setItem(8, new ItemStack(Material.STONE));
        bob.getInventory().setItem(8, new ItemStack(Material.STONE));
        for (int tick = 0; tick < 20; tick++) {
            server.getScheduler().tick();
        }
        assertEquals(VISIBLE, name(alice, 8));
        assertEquals(Material.STONE, slot(bob, 8).getType());
    }

    @Test
    void placingABlockOnAnEntityIsCancelledWithItsName() throws Exception {
        enable();
        Player alice = server.join("Alice", "world");
        server.join("Bob", "world").teleport(new Location(alice.getWorld(), 3, 64, 0));
        server.getWorld("world").spawnEntity(new Location(alice.getWorld(), 6, 64, 0), EntityType.ARMOR_STAND);
        assertTrue(cancelled(new BlockPlaceEvent(new Block(new Location(alice.getWorld(), 3, 64, 0)), alice)));
        assertEquals("§cYou cannot place a block where a player is located!", last(alice));
        assertTrue(cancelled(new BlockPlaceEvent(new Block(new Location(alice.getWorld(), 6, 64, 0)), alice)));
        assertEquals("§cYou cannot place a block where a armor stand is located!", last(alice));
        // The placing player's own position at the origin does not block placement there.
        assertFalse(cancelled(new BlockPlaceEvent(new Block(new Location(alice.getWorld(), 0, 64, 0)), alice)));
        server.getWorld("world").spawnEntity(new Location(alice.getWorld(), 9.5, 64, 0.5), EntityType.ZOMBIE);
        // A zombie at 9.5, 64, 0.5, next to the block at 10, 64, 0, does not stop the placement.
        assertFalse(cancelled(new BlockPlaceEvent(new Block(new Location(alice.getWorld(), 10, 64, 0)), alice)));
    }

    @Test
    void miniMessageNamesBecomeTheirSectionForm() throws Exception {
        edit("use-minimessage: false", "use-minimessage: true");
        // With MiniMessage on, the tag form must still give the same § name as the legacy default.
        edit("'&aPlayers: Visible'", "'<green>Players: Visible'");
        enable();
        assertEquals(VISIBLE, name(server.join("Alice", "world"), 8));
    }
}
