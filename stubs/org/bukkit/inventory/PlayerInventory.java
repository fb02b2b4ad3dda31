// Stand-in for Bukkit's PlayerInventory: items can be added to it.
package org.bukkit.inventory;

public interface PlayerInventory {
	void addItem(ItemStack... items);
}
