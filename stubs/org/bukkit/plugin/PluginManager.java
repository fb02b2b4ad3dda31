// Stand-in for Bukkit's PluginManager: plug-ins by name, and listeners; host.ConsoleServer implements it.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
	JavaPlugin getPlugin(String name);

	void registerEvents(Listener listener, JavaPlugin plugin);
}
