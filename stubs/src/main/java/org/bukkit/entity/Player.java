// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity {
    private final Set<Player> hidden = new HashSet<>();

    public Player(String name, Location location) {
        super(name, EntityType.PLAYER, location);
    }

    public void hidePlayer(Plugin plugin, Player player) {
        // Plugin ignored; Bukkit tracks which plugins hide a player.
        hidden.add(player);
    }

    public void showPlayer(Plugin plugin, Player player) {
        hidden.remove(player);
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player);
    }
}
