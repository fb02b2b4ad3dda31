// Stand-in for the WorldEdit plug-in: keeps each player's selection, set by the console server.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {
	private final Map<String, Selection> selections = new HashMap<String, Selection>();

	/**
	 * Null when the player has selected nothing.
	 */
	public Selection getSelection(Player player) {
		return selections.get(player.getName());
	}

	public void setSelection(Player player, Selection selection) {
		selections.put(player.getName(), selection);
	}
}
