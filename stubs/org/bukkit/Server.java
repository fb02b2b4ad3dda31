// Stand-in for Bukkit's Server: the calls the plug-in makes on the host; host.ConsoleServer implements it.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ServicesManager getServicesManager();

	World getWorld(String name);

	Player getPlayer(String name);

	Player getPlayerExact(String name);

	void broadcastMessage(String message);
}
