// Stand-in for Vault's Economy service: money paid to a player by name.
package net.milkbowl.vault.economy;

public interface Economy {
	void depositPlayer(String playerName, double amount);
}
