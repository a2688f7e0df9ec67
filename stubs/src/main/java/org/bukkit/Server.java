// Stand-in for a Minecraft server, which no registry here serves: it loads a plug-in as a host
// does and plays the players, commands, events and ticks that the plug-in answers.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final CommandSender console = new CommandSender("console");

    public Server() {
        console.setOp(true);
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * The live, mutable list is returned here; Bukkit gives an unmodifiable collection.
     */
    public List<Player> getOnlinePlayers() {
        return players;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** The default of a permission in plugin.yml: true, false, op or not op; null if none. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    /** Loads the plug-in whose plugin.yml the loader holds, with its data in pluginsFolder/NAME. */
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        description.getPermissions().forEach((name, permission) ->
                permissionDefaults.put(name, String.valueOf(permission.get("default"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public World getWorld(String name) {
        // An unknown name creates an empty world here, where Bukkit's getWorld returns null.
        return worlds.computeIfAbsent(name, n -> new World(n, entities));
    }

    public Player getPlayer(String name) {
        // Exact, case-sensitive match here, whereas Bukkit's getPlayer also matches a name prefix,
        // ignoring case.
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    /** A player joins the world at 0 64 0. */
    public Player join(String name, String world) {
        Player player = new Player(name, new Location(getWorld(world), 0, 64, 0));
        players.add(player);
        entities.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    private PluginCommand getCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    public boolean dispatch(CommandSender sender, String label, String... args) {
        PluginCommand command = getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
            return false;
        }
        return command.execute(sender, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String... args) {
        PluginCommand command = getCommand(label);
        return command == null ? null : command.tabComplete(sender, label, args);
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }
}
