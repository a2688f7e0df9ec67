// Stand-in for the Bukkit API, which no registry here serves (see README).
package org.bukkit.inventory;

/** Slots 0-8 are the hotbar, 9-35 the rest of the storage, 36-40 armor and off hand. */
public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[41];

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }
}
