// Stand-in for a Minecraft server's console, which no registry here serves: it loads a plug-in
// jar into the stand-in server and plays one action a line from standard input (see README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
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
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Loads the plug-in jar named by the first argument, then reads standard input a line at a time,
 * splits each line on single spaces and plays it as one action until a line reads stop or input
 * ends. A RuntimeException from one line is printed, and reading goes on.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Console.class.getClassLoader());
        server.load(loader, new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                run(server, line.split(" ", -1));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    private static void run(Server server, String[] words) throws InterruptedException {
        Player player = server.getPlayer(words.length > 1 ? words[1] : "");
        PlayerInventory inventory = player == null ? null : player.getInventory();
        int slot = words.length > 2 && words[2].matches("\\d+") ? Integer.parseInt(words[2]) : -1;
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 ? words[2] : "world");
            case "op" -> player.setOp(true);
            case "perm" -> player.setPermission(words[2], Boolean.parseBoolean(words[3]));
            case "cmd" -> server.dispatch(sender(server, words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
            case "tab" -> System.out.println(server.tabComplete(sender(server, words[1]), words[2],
                    Arrays.copyOfRange(words, 3, words.length)));
            case "use" -> call(server, new PlayerInteractEvent(player,
                    Action.valueOf(words.length > 3 ? words[3] : "RIGHT_CLICK_AIR"), inventory.getItem(slot)));
            case "give" -> inventory.setItem(slot, new ItemStack(Material.valueOf(words[3])));
            case "move" -> {
                int key = Integer.parseInt(words[3]);
                if (call(server, new InventoryClickEvent(player, inventory.getItem(slot), null, key))) {
                    ItemStack clicked = inventory.getItem(slot);
                    inventory.setItem(slot, inventory.getItem(key));
                    inventory.setItem(key, clicked);
                }
            }
            case "drag" -> call(server, new InventoryDragEvent(player, inventory.getItem(slot)));
            case "drop" -> {
                if (call(server, new PlayerDropItemEvent(player, new Item(inventory.getItem(slot), player.getLocation())))) {
                    inventory.setItem(slot, null);
                }
            }
            case "world" -> {
                player.teleport(new Location(server.getWorld(words[2]), 0, 64, 0));
                call(server, new PlayerChangedWorldEvent(player));
            }
            case "tp" -> player.teleport(location(player.getWorld(), words, 2));
            case "spawn" -> {
                World world = server.getWorld(words[2]);
                world.spawnEntity(location(world, words, 3), EntityType.valueOf(words[1]));
            }
            case "place" -> call(server, new BlockPlaceEvent(new Block(location(player.getWorld(), words, 2)), player));
            case "wait" -> {
                for (int tick = 0; tick < Double.parseDouble(words[1]) * 20; tick++) {
                    Thread.sleep(50);
                    server.getScheduler().tick();
                }
            }
            case "show" -> show(server, player);
            default -> System.out.println("unknown action: " + words[0]);
        }
    }

    private static CommandSender sender(Server server, String name) {
        return name.equals("console") ? server.getConsoleSender() : server.getPlayer(name);
    }

    private static Location location(World world, String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    /** Fires the event; prints cancelled and returns false when a listener cancelled it. */
    private static boolean call(Server server, Event event) {
        // Here every Event is asked isCancelled, unlike Bukkit, where only events that implement
        // Cancellable have that method.
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            System.out.println("cancelled");
        }
        return !event.isCancelled();
    }

    private static void show(Server server, Player player) {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                ItemMeta meta = item.getItemMeta();
                System.out.println("slot " + slot + ": " + item.getType() + " name=" + meta.getDisplayName()
                        + " lore=" + meta.getLore() + (meta.isUnbreakable() ? " unbreakable" : ""));
            }
        }
        List<String> seen = new ArrayList<>();
        for (Player other : server.getOnlinePlayers()) {
            if (other != player && player.canSee(other)) {
                seen.add(other.getName());
            }
        }
        System.out.println("sees: " + seen);
    }
}
