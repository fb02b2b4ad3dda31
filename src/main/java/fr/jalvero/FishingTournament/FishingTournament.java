/*
 * Bukkit plugin entry point: on enable it fills missing config keys with defaults, loads the
 * language file, and hands itself to FTMain, which reads the limits and schedules weekly
 * tournaments; then it hooks Vault economy and permissions and registers the event listener. The
 * path fields are the config keys that initConfig writes and FTMain reads, and the static economy
 * is used by FTMain to pay money rewards.
 */
package fr.jalvero.FishingTournament;

import java.io.File;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class FishingTournament extends JavaPlugin 
{	
	public static String lang;
	public static FileConfiguration config;
	public static File directory;
	public static Economy economy = null;
	public static Permission perms = null;
	public String path_lang = ("messages.lang");
	public String path_areas = ("areas");
	public String path_weeklytournaments = ("weeklytournaments");
	public String path_fishlimit = ("fishlimit");
	public String path_timelimit = ("timelimit");  
	public String path_rewards = ("rewards");
	public String path_messagewhenfishcaught = ("messagewhenfishcaught");
	public String path_weeklytournamentsenabled = ("weeklytournaments_enabled");
	
	public void onDisable() 
	{ 
		System.out.println("[FishingTournament] Unloaded!");
		// This stops the running tournament timer and all weekly start and warning tasks that
		// FTMain registered.
		getServer().getScheduler().cancelAllTasks();
	}
	
	public void onEnable() 
	{
		System.out.println("[FishingTournament] Loaded!");
		directory = getDataFolder();
		config = getConfig();
		// initConfig must run first, because initLang reads the language key that initConfig
		// defaults to "en_US".
		initConfig(); initLang();
		// init stores the plugin and config that startWeeklyScheduler reads, so it must come
		// before it.
		FTMain.init(this);
		FTMain.startWeeklyScheduler();
		setupEconomy(); setupPermissions();
		PluginManager pm = getServer().getPluginManager(); 
		pm.registerEvents(new FTListener(this), this);
	}
	
	private void initConfig() 
	{
		config = getConfig();
		// Keys already present are left untouched, so edits in the file survive a reload.
		if(!config.isSet(path_lang)) { config.set(path_lang, "en_US"); }
		if(!config.isSet(path_areas)) { config.createSection(path_areas); }
		if(!config.isSet(path_rewards)) { config.createSection(path_rewards); }
		if(!config.isSet(path_messagewhenfishcaught)) { config.set(path_messagewhenfishcaught, true); }
		// A limit of 0 means no limit: FTMain starts no timer and sends no fish-count message when
		// it reads 0.
		if(!config.isSet(path_fishlimit)) { config.set(path_fishlimit, 0);}
		if(!config.isSet(path_timelimit)) { config.set(path_timelimit, 0);}
		if(!config.isSet(path_weeklytournamentsenabled)) { config.set(path_weeklytournamentsenabled, false);}
		if(!config.isSet(path_weeklytournaments)) 
		{
			config.createSection(path_weeklytournaments); config.createSection(path_weeklytournaments+".example");
			config.set(path_weeklytournaments+".example.area", "nameofarea");
			// FTMain turns day, hour and min into ticks from Sunday midnight (day 0): 5, 21, 30
			// gives 8,640,000 + 1,512,000 + 36,000 = 10,188,000 ticks.
			config.set(path_weeklytournaments+".example.day", 5);
			config.set(path_weeklytournaments+".example.hour", 21);
			config.set(path_weeklytournaments+".example.min", 30);
		}		
		this.saveConfig();
	}

	private void initLang() 
	{
		lang = (config.getString(path_lang));
		FTLang.createLangFile(); FTLang.init();
		System.out.println("[FishingTournament] Language file " +FishingTournament.lang+".yml loaded!");
	}
	
	/**
	 * Setup the economy
	 */
	private boolean setupEconomy() 
	{
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        // Without a registered provider, economy stays null; onEnable ignores the returned flag.
        if (economyProvider != null) 
        { economy = economyProvider.getProvider(); }
        return (economy != null);
    }
	
	/**
	 * Setup the permission by retrieving the permission provider
	 */
	private boolean setupPermissions()
	{
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp.getProvider();
        return (perms != null);
    }
	
	/**
	 * Check if a player has a permission or not
	 * @param p The player that will have the permission checked
	 * @param node The node of the permission without the plugin root node (ft.)
	 * @return True if the player has the permission, otherwise false
	 */
	public boolean hasPermission(Player p, String node)
	{
		// Operators pass without a lookup; others need "ft." plus the node, so "start" checks
		// "ft.start", and the denial message is sent here.
		if(!p.isOp() && !perms.has(getServer().getPlayer(p.getName()), "ft."+node))
		{	
			p.sendMessage(FTLang.permission_error);
			return false;
		}
		return true;
	}
}
