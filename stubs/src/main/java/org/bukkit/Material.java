// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit;

public enum Material {
    /**
     * Only four of Bukkit's materials.
     */
    AIR, STONE, LIME_DYE, GRAY_DYE
}
