// Stand-in for Bukkit's Player; host.ConsoleServer implements it for the players that join on its console.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
	String getName();

	boolean isOp();

	World getWorld();

	Location getLocation();

	PlayerInventory getInventory();
}
