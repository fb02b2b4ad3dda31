// Stand-in for Vault's Permission service: whether a player has a permission node.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public interface Permission {
	boolean has(Player player, String permission);
}
