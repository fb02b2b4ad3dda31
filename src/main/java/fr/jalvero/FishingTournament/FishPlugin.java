/*
 * Runs timed or fish-counted fishing tournaments on a Bukkit server, using WorldEdit selections
 * for arenas, Vault for permissions and money, and an optional MySQL table for results. onEnable
 * fills in missing config defaults, loads the message strings, hooks into Vault, schedules weekly
 * tournaments, connects to MySQL if enabled and registers the listener. Commands under /fish
 * define areas and rewards, change limits and start or stop a tournament. A tournament is in
 * progress exactly while min and max are non-null: startTournament sets them and stopTournament
 * clears them before announcing the results and paying out. Every weekly and time-limit
 * calculation uses one clock that counts game ticks (20 per second) from Sunday 0:00, so a full
 * week is 12,096,000 ticks.
 */
package fr.jalvero.FishingTournament;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds all of the tournament state itself: the config, the current arena corners, the score table
 * and the time-limit task. The listener gets this instance and calls back into it.
 */
public final class FishPlugin extends JavaPlugin {
	
	Server server;
	File directory;
	/**
	 * Backing config.yml, which holds areas, rewards, limits, the weekly schedule, MySQL settings
	 * and the debug flag.
	 */
	FileConfiguration config;
	
	Permission perms = null;
    Economy economy = null;
	
    /**
     * Stays null unless MySQL is enabled and the connection succeeds.
     */
    Connection conn = null;
    
    String lang;
    /**
     * Opposite corners of the active arena; the two being non-null is what isTournamentInProgress
     * tests.
     */
    Location min, max = null;
    /**
     * Player name mapped to the number of fish counted in the current or last tournament; it is
     * cleared only when a tournament starts or on /fish reset, so /fish stats still works after a
     * tournament ends.
     */
    HashMap<String, Integer> scores = new HashMap<String, Integer>();
    /**
     * taskId identifies the once-per-second time-limit check so stopScheduler can cancel it;
     * timeStop is the end time on the week-tick clock.
     */
    int taskId, timeStop;
    
    /**
     * Config keys; areas, rewards and weeklytournaments are sections whose child keys are
     * user-chosen names.
     */
    String path_lang = "messages.lang";
    String path_areas = "areas";
    String path_weeklytournaments = "weeklytournaments";
    String path_fishlimit = "fishlimit";
    String path_timelimit = "timelimit";
    String path_messagewhenfishcaught = "messages.messagewhenfishcaught";
    String path_weeklytournamentsenabled = "weeklytournaments_enabled";
    String path_mysql = "mysql";
    String path_rewards = "rewards";
    String path_debug = "debug";
    
    /**
     * Message templates read from the language file; several contain %s and are used with
     * String.format.
     */
    String disp_score, disp_winner, fish_caught, permission_error, in_progress, invalid_arg, area_defined, area_removed, area_not_exist, no_area_selected, no_area_defined, no_stats, no_reward_defined,
    no_we, no_tournament, tournament_begins, tournament_over, reward_added, reward_removed, reward_not_exist, stats_reset, last_stats, player_stats, list_areas, list_rewards, fishlimit_configured,
    timelimit_configured, fish_number, time_left, ten_minutes, ten_seconds, not_player;

    @Override
    public void onEnable()
    {
    	server = this.getServer();
    	PluginManager pm = getServer().getPluginManager();
    	directory = getDataFolder();
        
    	// Config must load before setupLang, because the language name is read from it; all later
    	// steps read config too.
    	setupConfig();
    	setupLang();
    	setupEconomy();
    	setupPermissions();
    	
    	// Weekly tasks are scheduled before the MySQL connection is made, but their first run
    	// cannot come before this method has finished.
    	startWeeklyScheduler();
    	if (isMySQLEnabled()) {
    		setupMySQL();
    	}
    	
    	pm.registerEvents(new FishListenerHandler(this), this);
        
        System.out.println("[FishingTournament] Loaded!");
    }
    
    @Override
    public void onDisable()
    {
    	// Stops the time-limit and weekly tasks so none of them fire after unload.
    	server.getScheduler().cancelAllTasks();
    	try {
    		// conn is null when MySQL is off or failed to connect; the exception this raises is
    		// swallowed together with any close error.
    		conn.close();
        }
        catch(Exception e) { /* ignore close errors */
        }
        System.out.println("[FishingTournament] Unloaded!");
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	Player p = null;
    	// Only players are permission-checked, against the node "ft." plus the subcommand, so
    	// /fish stop needs ft.stop; the console passes unchecked.
    	if (sender instanceof Player) {
    		p = (Player) sender;
    		if (args.length != 0) {
    			if (!hasPermission(p, args[0])) {
    				p.sendMessage(permission_error);
    				return true;
    			}
    		}
    	}
    	if (cmd.getName().equalsIgnoreCase("fish")) {
    		if (args.length == 1) {
    			// Debug-only shortcut that adds one fish to the sender's own score, starting at 1
    			// if the sender has none.
    			if (args[0].equalsIgnoreCase("debug_addfish") && isDebugEnabled()) {
    				if (scores.get(p.getName()) != null) {
    					scores.put(p.getName(), scores.get(p.getName()) + 1);
    				}
    				else {
    					scores.put(p.getName(), 1);
    				}
    			} 
    			else if (args[0].equalsIgnoreCase("stop")) { // Stop the tournament.
    				if (isTournamentInProgress()) {
						// Stopping by hand also cancels the time-limit task so it cannot call
						// stopTournament a second time.
						stopTournament();
						stopScheduler();
    				}
    				else {
    					sender.sendMessage(no_tournament);
    				}
				}
				else if (args[0].equalsIgnoreCase("stats")) { // Shows the stats of the last tournament.
					sendStats(sender);
				}
				else if (args[0].equalsIgnoreCase("reset")) {
					// Clears only the in-memory scores; the MySQL table is left as it is.
					resetStats();
					sender.sendMessage(stats_reset);
				}
				else if (args[0].equalsIgnoreCase("list")) {
					String list = getList(path_areas);
					// getList returns an empty string for an empty section, which picks the
					// no-area message instead.
					if (list.length() > 0) {
						sender.sendMessage(String.format(list_areas, list));
					}
					else {
						sender.sendMessage(no_area_defined);
					}
					
				}
				else if (args[0].equalsIgnoreCase("listrew")) {
					String list = getList(path_rewards);
					if (list.length() > 0) {
						sender.sendMessage(String.format(list_rewards, list));
					}
					else {
						sender.sendMessage(no_reward_defined);
					}
				}
				else {
					sender.sendMessage(invalid_arg);
				}
				
				
    		}
    		else if (args.length == 2) {
    			if (args[0].equalsIgnoreCase("define")) { // Defines a fishing arena.
					if (p != null) {
						try {
							// getSelection throws NoClassDefFoundError when the WorldEdit classes
							// are not loaded, which the catch below turns into the no_we message.
							Selection sel = getSelection(p);
							if (sel != null) {
								// The path ends with a dot because setArea appends the bare key
								// names to it.
								String path = path_areas + "." + args[1] + ".";
								World w = p.getWorld();
								setArea(path, w, sel);
								p.sendMessage(String.format(area_defined, args[1]));
							}
							else {
								p.sendMessage(no_area_selected);
							}
						}
						catch (NoClassDefFoundError e) {
							p.sendMessage(no_we);
						}
					}
					else {
						sender.sendMessage(not_player);
					}

				} 
				else if (args[0].equalsIgnoreCase("go")) { // Starts the tournament.
					String path = path_areas + "." + args[1];
					// Only one tournament runs at a time; the area must already exist in config
					// before it can be started.
					if (!isTournamentInProgress()) {
						if (config.isSet(path)) {
							startTournament(args[1]);
						}
						else {
							sender.sendMessage(area_not_exist);
						}
					}
					else {
						sender.sendMessage(in_progress);
					}
					

				} 
				else if (args[0].equalsIgnoreCase("remove")) { // Removes an arena.
					if (isAreaSet(args[1])) {
						String path = path_areas + "." + args[1];
						removePath(path);
						sender.sendMessage(area_removed);
					}
					else {
						sender.sendMessage(area_not_exist);
					}

				}
				else if (args[0].equalsIgnoreCase("remrew")) { // Removes a reward.
					if (isRewardSet(args[1])) {
						String path = path_rewards + "." + args[1];
						removePath(path);
						sender.sendMessage(reward_removed);
					}
					else {
						sender.sendMessage(no_reward_defined);
					}
					
				}
				else if (args[0].equalsIgnoreCase("setfishlimit")) {
					try {
						// A non-numeric value throws NumberFormatException. 0 turns the limit off,
						// because startTournament and startWeeklyScheduler treat 0 as not set.
						setFishLimit(Integer.valueOf(args[1]));
						sender.sendMessage(fishlimit_configured);
					} catch (NumberFormatException e) { // invalid argument
						sender.sendMessage(invalid_arg);
					}
				}
				else if (args[0].equalsIgnoreCase("settimelimit")) {
					try {
						// The value is in minutes; getTimeLimit turns it into ticks.
						setTimeLimit(Integer.valueOf(args[1]));
						sender.sendMessage(timelimit_configured);
					} catch (NumberFormatException e) { // invalid argument
						sender.sendMessage(invalid_arg);
					}
				}
				else {
					sender.sendMessage(invalid_arg);
				}
				
    		}
    		else if (args.length == 5) {
    			if (args[0].equalsIgnoreCase("addrew")) {
    				try {
						// Arguments are name, item id, quantity and data value; any non-integer
						// makes setReward throw before anything is saved.
						setReward(args[1], args[2], args[3], args[4]);
						sender.sendMessage(reward_added);
					} catch (NumberFormatException e) { // invalid argument
						sender.sendMessage(invalid_arg);
					}
    			}
				else {
					sender.sendMessage(invalid_arg);
				}
    		}
    		else {
    			sender.sendMessage(invalid_arg);
    		}
    	}
    	return true;
    }
    
    void setupConfig() {
    	// Each default is written only when its key is missing, so values the user has edited
    	// survive the saveConfig call at the end.
    	config = getConfig();
    	if (!config.isSet(path_lang)) {
	    	config.set(path_lang, "en_US");
	    }
    	if (!config.isSet(path_areas)) {
    		config.createSection(path_areas);
    	}
    	if (!config.isSet(path_rewards)) {
    		config.createSection(path_rewards);
    	}
    	if (!config.isSet(path_messagewhenfishcaught)) {
    		config.set(path_messagewhenfishcaught, true);
    	}
    	if (!config.isSet(path_fishlimit)) {
    		config.set(path_fishlimit, 0);
    	}
    	if (!config.isSet(path_timelimit)) {
    		config.set(path_timelimit, 0);
    	}
    	if (!config.isSet(path_weeklytournamentsenabled)) {
    		config.set(path_weeklytournamentsenabled, false);
    	}
    	if (!config.isSet(path_weeklytournaments)) {
    		// Seeds an example weekly entry. Its day follows Date.getDay numbering, where 0 is
    		// Sunday, so 5 means Friday, here at 21:30. startWeeklyScheduler skips it unless an
    		// area named nameofarea exists.
    		config.createSection(path_weeklytournaments);
    		config.createSection(path_weeklytournaments + ".example");
    		config.set(path_weeklytournaments + ".example.area", "nameofarea");
    		config.set(path_weeklytournaments + ".example.day", 5);
    		config.set(path_weeklytournaments + ".example.hour", 21);
    		config.set(path_weeklytournaments + ".example.min", 30);
    	}
    	
    	if (!config.isSet(path_mysql)) {
    		config.set(path_mysql + ".enabled", false);
	    	config.set(path_mysql + ".host", "localhost");
	    	config.set(path_mysql + ".port", "3306");
	    	config.set(path_mysql + ".dbname", "fishingtournament");
			config.set(path_mysql + ".username", "admin");
			config.set(path_mysql + ".password", "admin");
    	}
    	
    	if (!config.isSet(path_debug)) {
    		config.set(path_debug, false);
    	}
    	
    	saveConfig();
    }
    
    void setupLang() {
    	lang = config.getString(path_lang);
    	// Only en_US.yml is ever created with defaults; any other language named in config must
    	// already have its .yml in the data folder, or initLangFile reads null strings.
    	createLangFile();
    	initLangFile();
    	System.out.println("[FishingTournament] Language file " + lang + ".yml loaded!");
    }
    
    void setupMySQL() {
    	String url = "jdbc:mysql://" + config.getString(path_mysql + ".host") + ":" + config.getString(path_mysql + ".port") + "/";
        String dbName = config.getString(path_mysql + ".dbname");
        String driver = "com.mysql.jdbc.Driver";
        String userName = config.getString(path_mysql + ".username");
        String password = config.getString(path_mysql + ".password");
        
        try {
            // Loads the MySQL driver class by name; if it or the connection fails, the error is
            // only logged and conn stays null.
            Class.forName(driver).newInstance();
            
            conn = DriverManager.getConnection(url + dbName, userName, password);
            System.out.println("[FishingTournament] Connected to the database " + dbName +  ".");
        }
        catch (Exception e) {
        	System.out.println("[FishingTournament] Failed to connect to the database.");
        }
    }
    
    void setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider =
            server.getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            // With no economy provider, economy stays null, and giveReward then skips the money
            // part of each reward.
            economy = economyProvider.getProvider();
        }
    }
    
    void setupPermissions()
    {
        RegisteredServiceProvider<Permission> rsp = 
                this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        perms = rsp.getProvider();
    }

    Selection getSelection(Player p) { // Gets the Selection with WorldEdit.
    	// WorldEdit's selection of the player, or null when nothing is selected.
    	WorldEditPlugin worldEditPlugin = (WorldEditPlugin) server.getPluginManager().getPlugin("WorldEdit");
        return worldEditPlugin.getSelection(p);

    }
    
    void setArea(String path, World world, Selection sel) { // Defines an area with the selection and its world.
    	// Only the X and Z of the selection are kept; Y is set to 0 and 256 so the area covers the
    	// whole height of the column.
    	BlockVector min = sel.getNativeMinimumPoint().toBlockVector();
    	BlockVector max = sel.getNativeMaximumPoint().toBlockVector();
    	config.set(path + "world", world.getName());
    	config.set(path + "xmin", min.getX());
    	config.set(path + "ymin", 0);
    	config.set(path + "zmin", min.getZ());
    	config.set(path + "xmax", max.getX());
    	config.set(path + "ymax", 256);
    	config.set(path + "zmax", max.getZ());
    	saveConfig();
    }
    
    void removePath(String path) {
    	// Setting the key to null removes the whole subtree from the config.
    	config.set(path, null);
    	saveConfig();
    }
    
    void startTournament(String area) {
    	// Scores are cleared before the corners are set, so the new tournament starts from zero.
    	resetStats();
    	String path = path_areas + "." + area;
    	String worldName = config.getString(path + ".world");
    	World world = server.getWorld(worldName);
    	double xMin = config.getDouble(path +  ".xmin");
    	double yMin = config.getDouble(path +  ".ymin");
    	double zMin = config.getDouble(path +  ".zmin");
    	double xMax = config.getDouble(path +  ".xmax");
    	double yMax = config.getDouble(path +  ".ymax");
    	double zMax = config.getDouble(path +  ".zmax");
    	// Setting both corners is what marks the tournament as in progress.
    	min = new Location(world, xMin, yMin, zMin);
    	max = new Location(world, xMax, yMax, zMax);
    	server.broadcastMessage(String.format(tournament_begins, area));
    	// A time limit of 0 means no timer, so the tournament then ends only through /fish stop or
    	// code outside this class.
    	if (getTimeLimit() != 0) {
    		startScheduler();
    		server.broadcastMessage(String.format(time_left, getTimeLimitMinutes()));
    	}
    	// The fish limit is only announced here; this method does not check it.
    	if (getFishLimit() != 0) server.broadcastMessage(String.format(fish_number, getFishLimit()));
    }
    
    void stopTournament() {
    	// The corners are cleared first so the tournament already counts as over while results are
    	// announced and paid.
    	min = null;
    	max = null;
    	server.broadcastMessage(tournament_over);
    	sendStats();
		// getWinner returns null when nobody scored or the best player is offline; the
		// NullPointerException from getName is caught and the winner line is skipped.
		try {server.broadcastMessage(String.format(disp_winner, getWinner().getName()));}
		catch (NullPointerException e) {} // If the winner has already logged out, ignores this step.
	    giveReward();
	    if (isMySQLEnabled()) {
	    	saveStats();
	    }
    }
    
    String getList(String path) {
    	// The key set prints as "[a, b]"; cutting off the first and last character gives "a, b",
    	// and an empty section gives "".
    	String list = config.getConfigurationSection(path).getKeys(false).toString();
		list = list.substring(1, list.length() - 1);
		return list;
    }
    
    /**
     * Tests whether loc lies in the active arena, inclusive on every face and in the same world.
     * It needs min and max set, so only call it during a tournament.
     */
    boolean isInside(Location loc) {
    	double x = loc.getX();
		double y = loc.getY();
		double z = loc.getZ();
		// Corners are ordered per axis, so it does not matter which stored corner is smaller; for
		// corners x 10 and 0, a point at x 5 is inside.
		double xMin = Math.min(min.getX(), max.getX());
		double xMax = Math.max(min.getX(), max.getX());
		double yMin = Math.min(min.getY(), max.getY());
		double yMax = Math.max(min.getY(), max.getY());
		double zMin = Math.min(min.getZ(), max.getZ());
		double zMax = Math.max(min.getZ(), max.getZ());
		if (x >= xMin && x <= xMax && y >= yMin && y <= yMax && z >= zMin && z <= zMax && loc.getWorld().equals(min.getWorld())) return true;
		return false;
    }
    
    void setReward(String name, String id, String q, String data) {
    	// Every value is parsed before any config change, so one bad number leaves the config
    	// unchanged.
    	int itemId = Integer.parseInt(id), quantity = Integer.parseInt(q), dataValue = Integer.parseInt(data);
    	String path = path_rewards + "." + name + ".";
    	config.set(path + "id", itemId);
    	config.set(path + "q", quantity);
    	config.set(path + "data", dataValue);
    	saveConfig();
    }
    
    void giveReward() {
    	String path = path_rewards + ".";
    	// Each child of rewards is one reward with id, q and data keys.
    	Object keys[] = config.getConfigurationSection(path).getKeys(false).toArray();
    	Player winner = getWinner();
    	for (int i = 0; i < keys.length; i++) {
    		String pathReward = path + keys[i] + ".";
    		int id = config.getInt(pathReward + "id");
    		int quantity = config.getInt(pathReward + "q");
    		short data = (short) config.getInt(pathReward + "data");
    		try {
    			if (winner != null) {
    				// The winner gets every reward. An id of 0 also deposits the quantity as
    				// money, so the id 0 case pays cash on top of the item call.
    				winner.getInventory().addItem(new ItemStack(id, quantity, data));
    				if (id == 0) {
    					economy.depositPlayer(winner.getName(), quantity);
    				}
    			}
    			// A reward named participation (case ignored) also goes to each scored player who
    			// is online, including the winner, who then receives it twice.
    			if (((String) keys[i]).equalsIgnoreCase("participation")) {
    				for (Entry<String, Integer> entry : scores.entrySet()) {
    				    Player p = server.getPlayerExact(entry.getKey());
    				    if (p == null) continue; // A player who has logged out gets nothing.
    				    p.getInventory().addItem(new ItemStack(id, quantity, data));
        				if (id == 0) {
        					economy.depositPlayer(p.getName(), quantity);
        				}
    				}
    			}
    		}
    		catch (NullPointerException e) {
    			// Without a Vault economy, money rewards are not paid.
    		}
    	} 	
    }
    
    /**
     * Sends the scores privately to one sender; the no-argument version below broadcasts the same
     * lines to everyone.
     */
    void sendStats(CommandSender sender) {
    	if (!scores.isEmpty()) {
    		sender.sendMessage(last_stats);
			for (Entry<String, Integer> entry : scores.entrySet()) {
			    sender.sendMessage(String.format(player_stats, entry.getKey(), entry.getValue()));
			}
    	}
		else {
			sender.sendMessage(no_stats);
		}
    }
    
    void sendStats() {
    	if (!scores.isEmpty()) {
    		server.broadcastMessage(last_stats);
			for (Entry<String, Integer> entry : scores.entrySet()) {
				server.broadcastMessage(String.format(player_stats, entry.getKey(), entry.getValue()));
			}
		}
		else {
			server.broadcastMessage(no_stats);
		}
    }
    
    /**
     * Keeps the first entry with the strictly highest score, so ties go to whichever name the
     * HashMap iterates first. With no scores, winnerName stays "" and no online player is matched.
     */
    Player getWinner() {
		int current = 0;
		String winnerName = "";
		for (Entry<String, Integer> entry : scores.entrySet()) {
		    if (entry.getValue() > current) {
		    	current = entry.getValue();
		    	winnerName = entry.getKey();
		    }
		}
		return server.getPlayerExact(winnerName);
    }
    
    /**
     * Replaces the whole contents of last_statistics with one (name, score) row per player. The
     * table must already exist with those two columns in that order.
     */
    void saveStats() {
    	try {
	    	Statement st = conn.createStatement();
	    	// Old rows are deleted before the inserts, so the table only ever holds the latest
	    	// tournament.
	    	st.executeUpdate("DELETE FROM last_statistics");
	    	
	    	PreparedStatement insert = conn.prepareStatement("INSERT last_statistics VALUES(?, ?)");
	    	for (Entry<String, Integer> entry : scores.entrySet()) {
	    		insert.setString(1, entry.getKey());
	    		insert.setInt(2, entry.getValue());
	    		insert.executeUpdate();
			}
	    	insert.close();
	    	st.close();
    	}
    	catch (Exception e) {
    		System.out.println("[FishingTournament] An error occured while saving the statistics into the database!");
    		e.printStackTrace();
    	}
    }
    
    void startScheduler() {
    	// timeStop must be set before the task starts, because the first check runs with zero
    	// delay.
    	setTimeStop();
    	// Checks once per second (every 20 ticks) whether the time limit has passed; the returned
    	// id lets stopScheduler cancel it.
    	taskId = server.getScheduler().scheduleSyncRepeatingTask(this, new Runnable () {
      		  public void run() {
      			  if (isTimeToStop()) {
      				  stopTournament();
      				  stopScheduler();
      			  }
      		  }
      		}, 0L, 20L);
    }
    
    void startWeeklyScheduler() {
    	// Weekly tournaments are scheduled only when enabled and at least one of the fish or time
    	// limits is non-zero; otherwise just a log line is printed.
    	if (isSetRepeating() && (getFishLimit() != 0 || getTimeLimit() != 0)) {
	    	System.out.println("[FishingTournament] Weekly fishing tournament is enabled.");
	    	Set<String> areasSet = config.getConfigurationSection(path_weeklytournaments).getKeys(false);
	    	ArrayList<String> areas = new ArrayList<String>(areasSet);
	    	for (int i = 0; i < areas.size(); i++) {
	    		String areaSectionPath = path_weeklytournaments + "." + areas.get(i);
	    		final String areaName = config.getString(areaSectionPath + ".area");
	    		String areaPath = path_areas + "." + areaName;
	    		// Entries whose area is not defined are skipped, and so get no start task and no
	    		// notices.
	    		if (config.isSet(areaPath)) {
	    			// Starts the tournament at the configured weekday and time and then repeats
	    			// every 12,096,000 ticks, which is one week; if another tournament is running,
	    			// that week is skipped with a log line.
	    			server.getScheduler().scheduleSyncRepeatingTask(this, new Runnable () {
	    	      		  public void run() {
	    	      			if (!isTournamentInProgress()) {
	    	      				startTournament(areaName);
	    	      			}
	    	      			else {
	    	      				System.out.println("[FishingTournament] The fishing tournament in the area " + areaName + " hasn't been started: a tournament was already in progress.");
	    	      			}
	    	      		  }
	    	      		}, getInitialDelay(areas.get(i)), 12096000L);
	    			// 200 ticks is 10 seconds and 12000 ticks is 10 minutes before the start. A
	    			// notice whose time has already gone past this week waits for next week's.
	    			try {
	    				server.getScheduler().scheduleSyncRepeatingTask(this, new Runnable () {
		    	      		  public void run() {
		    	      			server.broadcastMessage(String.format(ten_seconds, areaName));
		    	      		  }
		    	      		}, (getInitialDelay(areas.get(i)) - 200 + 12096000) % 12096000, 12096000L);
		    	    	server.getScheduler().scheduleSyncRepeatingTask(this, new Runnable () {
		    	      		  public void run() {
		    	      			server.broadcastMessage(String.format(ten_minutes, areaName));
		    	      		  }
		    	      		}, (getInitialDelay(areas.get(i)) - 12000 + 12096000) % 12096000, 12096000L);
	    			}catch (IllegalArgumentException e) {};
	    		}
	    	}
    	}
    	else {
    		System.out.println("[FishingTournament] Weekly fishing tournament is not enabled.");
    	}
    }
    
    void setFishLimit(int limit) {
    	config.set(path_fishlimit, limit);
    	saveConfig();
    }
    
    void setTimeLimit(int limit) {
    	config.set(path_timelimit, limit);
    	saveConfig();
    }
    
    int getInitialDelay(String area) {
    	// Returns ticks until the next occurrence of the entry's start time, from 0 up to one
    	// week. Start Friday 21:30 = 10,188,000; at Saturday 0:00 (10,368,000) the difference is
    	// −180,000, so the delay is 12,096,000 − 180,000 = 11,916,000.
    	if ((getTimeStart(area) - getActualTime()) < 0) return 12096000 - (getActualTime() - getTimeStart(area));
		return getTimeStart(area) - getActualTime();
	}

	int getTimeStart(String area) {
		// Day, hour and minute from the weekly entry become ticks from Sunday 0:00 (1,728,000 per
		// day, 72,000 per hour, 1,200 per minute).
		int day = config.getInt(path_weeklytournaments + "." + area + ".day") * 24 * 3600 * 20;
		int hour = config.getInt(path_weeklytournaments + "." + area + ".hour") * 3600 * 20;
		int min = config.getInt(path_weeklytournaments + "." + area + ".min") * 60 * 20;
		return day + hour + min;
	}
	
	int getActualTime() {
		Date d = new Date();
		// Uses the server's local time; getDay is 0 for Sunday. Friday 21:30:10 gives 8,640,000 +
		// 1,512,000 + 36,000 + 200 = 10,188,200.
		return (d.getDay() * 24 * 3600 * 20) + d.getHours() * 3600 * 20 + d.getMinutes() * 60 * 20 + d.getSeconds() * 20;
	}

	boolean hasPermission(Player p, String node) {
    	// Operators always pass; everyone else needs the Vault permission ft.<node>.
    	if (p.isOp() || perms.has(server.getPlayer(p.getName()), "ft." + node)) return true;
    	return false;
    }
    
    boolean isMySQLEnabled() { // Checks if the MySQL is enabled.
    	return config.getBoolean(path_mysql + ".enabled");
    }
    
    boolean isAreaSet(String name) {
		return config.isSet(path_areas  + "." + name);
    }
    
    boolean isMessageWhenFishCaughtSet() {
    	return config.getBoolean(path_messagewhenfishcaught);
    }
    
    boolean isTournamentInProgress() {
    	// True only while both corners are set, between startTournament and stopTournament.
    	if (min != null && max != null) return true;
    	else return false;
    }
    
    int getFishLimit() {
    	return config.getInt(path_fishlimit);
    }
    
    int getTimeLimitMinutes() {
    	return config.getInt(path_timelimit);
    }
    
    int getTimeLimit() {
    	// Minutes to ticks at 1,200 per minute; 15 minutes gives 18,000.
    	return this.getTimeLimitMinutes() * 60 * 20;
    }
    
    /**
     * timeStop is in the same week-tick scale as getActualTime. Example: a 15-minute limit adds
     * 18,000 ticks. It passes 12096000 when the limit runs past Sunday 0:00.
     */
    void setTimeStop() {
    	timeStop = getActualTime() + getTimeLimit();
    }
    
    boolean isTimeToStop() {
    	int now = getActualTime();
    	// The week clock starts again from 0 on Sunday: a time before the start is then in the next week.
    	if (timeStop >= 12096000 && now < timeStop - getTimeLimit()) now += 12096000;
    	// Once the end time is reached, the caller stops the tournament and cancels this check.
    	if (now >= timeStop) return true;
    	return false;
    }
    
    boolean isSetRepeating() {
    	return config.getBoolean(path_weeklytournamentsenabled);
    }
    
    void resetStats() {
    	// Empties the score table; tournament state in min and max is not touched.
    	scores.clear();
    }
    
    void addPlayer(Player p) {
    	// Starts a new player at 1, so the first fish counts right away; callers check
    	// isPlayerAdded first so that an existing score is not reset.
    	scores.put(p.getName(), 1);
    }
    
    boolean isPlayerAdded(Player p) {
    	return scores.containsKey(p.getName());
    }
    
    void addToScore(Player p) {
    	// The player must already be in the map: getScore unboxes the stored Integer, which fails
    	// for an unknown name.
    	scores.put(p.getName(), getScore(p) + 1);
    }
    
    int getScore(Player p) {
    	return scores.get(p.getName());
    }
    
    boolean isRewardSet(String name) {
    	return config.isSet(path_rewards + "." + name);
    }
    
    void stopScheduler() {
    	// Cancels only the time-limit task; the weekly tasks keep running.
    	server.getScheduler().cancelTask(taskId);
    }
    
    boolean isDebugEnabled() {
    	return config.getBoolean(path_debug);
    }
    
    void initLangFile() {
        // Reads <lang>.yml from the plugin data folder; a key missing from the file leaves its
        // field null.
        File langFile = new File(directory, lang + ".yml");
        YamlConfiguration language = YamlConfiguration.loadConfiguration(langFile);
        
        disp_score = language.getString("disp_score");
        disp_winner = language.getString("disp_winner");
        fish_caught = language.getString("fish_caught");
        permission_error = language.getString("permission_error");
        in_progress = language.getString("in_progress");
        invalid_arg = language.getString("invalid_arg");
        area_defined = language.getString("area_defined");
        area_removed = language.getString("area_removed");
        area_not_exist = language.getString("area_not_exist");
        no_area_selected = language.getString("no_area_selected");
        no_area_defined = language.getString("no_area_defined");
        no_stats = language.getString("no_stats");
        no_reward_defined = language.getString("no_reward_defined");
        no_we = language.getString("no_we");
        no_tournament = language.getString("no_tournament");
        tournament_begins = language.getString("tournament_begins");
        tournament_over = language.getString("tournament_over");
        reward_added = language.getString("reward_added");
        reward_removed = language.getString("reward_removed");
        reward_not_exist = language.getString("reward_not_exist");
        stats_reset = language.getString("stats_reset");
        last_stats = language.getString("last_stats");
        player_stats = language.getString("player_stats");
        list_areas = language.getString("list_areas");
        list_rewards = language.getString("list_rewards");
        fishlimit_configured = language.getString("fishlimit_configured");
        timelimit_configured = language.getString("timelimit_configured");
        fish_number = language.getString("fish_number");
        time_left = language.getString("time_left");
        ten_minutes = language.getString("ten_minutes");
        ten_seconds = language.getString("ten_seconds");
        not_player = language.getString("not_player");
    }
    
    void createLangFile() {
    	// Always writes the English file, whatever language is configured, and only when it does
    	// not yet exist, so edits to an existing file are kept.
    	File langFile = new File(directory, "en_US.yml");
    	YamlConfiguration language = YamlConfiguration.loadConfiguration(langFile);
    	
    	if (!langFile.exists()) {
    		language.set("disp_score", ChatColor.GREEN + "+1! Your score: " + ChatColor.BLUE + "%s" + ChatColor.GREEN + ".");
    		language.set("disp_winner", ChatColor.BLUE + "%s" + ChatColor.GREEN + " has won the fishing tournament!");
    		language.set("fish_caught", ChatColor.BLUE + "%s" + ChatColor.GREEN + " has just caught a fish!");
    		language.set("permission_error", ChatColor.BLUE + "You do not have permission to do that.");
    		language.set("in_progress", ChatColor.BLUE + "A fishing tournament is already in progress!");
    		language.set("invalid_arg", ChatColor.BLUE + "Invalid argument.");
    		language.set("area_defined", ChatColor.GREEN + "Fishing area defined.");
    		language.set("area_removed", ChatColor.GREEN + "Fishing area removed.");
    		language.set("area_not_exist", ChatColor.BLUE + "This fishing area do not exist.");
    		language.set("no_area_selected", ChatColor.BLUE + "No fishing area selected.");
    		language.set("no_area_defined", ChatColor.BLUE + "No fishing area defined.");
    		language.set("no_stats", ChatColor.BLUE + "No statistics available.");
    		language.set("no_reward_defined", ChatColor.BLUE + "No reward defined.");
    		language.set("no_we", ChatColor.BLUE + "WorldEdit seems to be disabled!");
    		language.set("no_tournament", ChatColor.BLUE + "There is no tournament currently in progress.");
    		language.set("tournament_begins", ChatColor.GREEN + "A fishing tournament begins in the area " + ChatColor.BLUE + "%s" + ChatColor.GREEN + ".");
    		language.set("tournament_over", ChatColor.GREEN + "The fishing tournament is over!");
    		language.set("reward_added", ChatColor.GREEN + "Reward added.");
    		language.set("reward_removed", ChatColor.GREEN + "Reward removed.");
    		language.set("reward_not_exist", ChatColor.BLUE + "This reward do not exist.");
    		language.set("stats_reset", ChatColor.GREEN + "Stats have been reset.");
    		language.set("last_stats", ChatColor.GREEN + "Last statistics: ");
    		// The two %s slots take the player name and score, in that order, from sendStats.
    		language.set("player_stats", ChatColor.GREEN + "%s" + " | " + ChatColor.BLUE + "%s");
    		language.set("list_areas", ChatColor.GREEN + "List of areas set: " + ChatColor.BLUE + "%s" + ChatColor.GREEN + ".");
    		language.set("list_rewards", ChatColor.GREEN + "List of rewards set: " + ChatColor.BLUE + "%s" + ChatColor.GREEN + ".");
    		language.set("fishlimit_configured", ChatColor.GREEN + "Fish limit configured.");
    		language.set("timelimit_configured", ChatColor.GREEN + "Time limit configured.");
    		language.set("fish_number", ChatColor.BLUE + "%s" + ChatColor.GREEN + " fish to catch to win the tournament.");
    		language.set("time_left", ChatColor.BLUE + "%s" + ChatColor.GREEN + " minute(s) left.");
    		language.set("ten_minutes", ChatColor.GREEN + "10 minutes till the fishing tournament at: " + ChatColor.BLUE + "%s" + ChatColor.GREEN + ".");
    		language.set("ten_seconds", ChatColor.GREEN + "10 seconds till the fishing tournament at: " + ChatColor.BLUE + "%s" + ChatColor.GREEN + ".");
    		language.set("not_player", ChatColor.BLUE + "You must be a player to perform this command!");
    		
    		try {
    			// A failed save is only printed; the messages still load from this file on later
    			// starts once it exists.
    			language.save(langFile);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
}
