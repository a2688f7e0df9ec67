// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity {
    private final PlayerInventory inventory = new PlayerInventory();

    public HumanEntity(String name, EntityType type, Location location) {
        super(name, type, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
