// Stand-in for Bukkit's ItemStack: an item id, an amount and a data value.
package org.bukkit.inventory;

public class ItemStack {
	private final int type;
	private final int amount;
	private final short damage;

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public int getTypeId() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return damage;
	}
}
