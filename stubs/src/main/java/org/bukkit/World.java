// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    private final String name;
    /** Every entity of the server; those of this world are the ones located in it. */
    private final Collection<Entity> entities;

    public World(String name, Collection<Entity> entities) {
        this.name = name;
        this.entities = entities;
    }

    public String getName() {
        return name;
    }

    public Collection<Entity> getNearbyEntities(Location centre, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            // Compares entity positions against half-extents here, while Bukkit tests each
            // entity's bounding box against the box.
            if (at.getWorld() == this && Math.abs(at.getX() - centre.getX()) <= x
                    && Math.abs(at.getY() - centre.getY()) <= y && Math.abs(at.getZ() - centre.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = new Entity(type.name(), type, location);
        entities.add(entity);
        return entity;
    }
}
