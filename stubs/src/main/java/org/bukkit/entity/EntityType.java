// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.entity;

public enum EntityType {
    /**
     * Only five of Bukkit's entity types.
     */
    PLAYER, ARMOR_STAND, ITEM, ZOMBIE, COW
}
