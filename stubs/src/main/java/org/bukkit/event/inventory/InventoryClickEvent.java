// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final ItemStack currentItem, cursor;
    private final int hotbarButton;

    /** hotbarButton is the number key pressed (0-8), or -1. */
    public InventoryClickEvent(HumanEntity whoClicked, ItemStack currentItem, ItemStack cursor, int hotbarButton) {
        super(whoClicked);
        this.currentItem = currentItem;
        this.cursor = cursor;
        this.hotbarButton = hotbarButton;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }
}
