// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.plugin;

/**
 * Declares no methods, while Bukkit's Plugin declares many.
 */
public interface Plugin {
}
