// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack oldCursor;

    public InventoryDragEvent(HumanEntity whoClicked, ItemStack oldCursor) {
        super(whoClicked);
        this.oldCursor = oldCursor;
    }

    public ItemStack getOldCursor() {
        // Returns the stored stack itself; Bukkit returns a copy.
        return oldCursor;
    }
}
