// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.inventory;

public enum ItemFlag {
    /**
     * Bukkit defines more flags than these two.
     */
    HIDE_ATTRIBUTES, HIDE_UNBREAKABLE
}
