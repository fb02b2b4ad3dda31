// Stand-in for Bukkit's JavaPlugin: a plug-in's main class, with its server, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	/**
	 * Called by the host when it creates the plug-in, before onEnable.
	 */
	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * config.yml in the data folder, read on the first call only.
	 */
	public FileConfiguration getConfig() {
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void saveConfig() {
		dataFolder.mkdirs();
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}
}
