package fr.jalvero.FishingTournament;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Holds a single tournament at a time in static state. names and scores are parallel lists: the
 * score at index i belongs to the player at index i, so both must always be added to, changed and
 * cleared together.
 */
public class FTMain 
{ 
	private static FishingTournament plugin;
	private static FileConfiguration config;
	private static Server server;
	/**
	 * A running tournament is marked by non-null min and max. isEmpty tests for both being null,
	 * and stop sets both to null.
	 */
	private static Location min = null, max = null;
    private static ArrayList<String> names = new ArrayList<String>();
    private static ArrayList<Integer> scores = new ArrayList<Integer>();
    private static Integer fishlimit = 0, timelimit = 0;
    private static int taskId;
    private static int timestop;
    public static void init(FishingTournament plugin) 
    {
    	FTMain.plugin = plugin;
    	FTMain.config = plugin.getConfig();
    	FTMain.server = plugin.getServer();
    	// Called for its side effect of filling the cached fishlimit and timelimit fields.
    	// startWeeklyScheduler reads those fields directly, so init must run before it.
    	FTMain.getFishLimit(); FTMain.getTimeLimit();
    }
	
    /**
	 * Get the selection of a player.

	 * @param p The player executing the command.

	 * @return The player's selection.
	 */
    public static Selection getSelection (Player p) 
    {
    	WorldEditPlugin worldEditPlugin = (WorldEditPlugin) plugin.getServer().getPluginManager()
    			.getPlugin("WorldEdit");
    	return worldEditPlugin.getSelection(p);
    }
    
    /**
	 * Start a fishing tournament.

	 * @param area Name of the area where it starts.
	 */
	public static void start(String area) 
	{
		// Clears the previous tournament's players and scores before the new area becomes active.
		reset();
		String world = config.getString(plugin.path_areas+"."+area+".world");
		World bukkitWorld = plugin.getServer().getWorld(world);                                   
		double xMin = config.getDouble(plugin.path_areas+"."+area+".xmin");
		double yMin = config.getDouble(plugin.path_areas+"."+area+".ymin");	
		double zMin = config.getDouble(plugin.path_areas+"."+area+".zmin");
		double xMax = config.getDouble(plugin.path_areas+"."+area+".xmax");
		double yMax = config.getDouble(plugin.path_areas+"."+area+".ymax");
		double zMax = config.getDouble(plugin.path_areas+"."+area+".zmax");
		min = new Location(bukkitWorld, xMin, yMin, zMin); 
		max = new Location(bukkitWorld, xMax, yMax, zMax); 
		server.broadcastMessage(String.format(FTLang.tournament_begins, area));
		// A time limit of zero means no timer is started, and the tournament runs until stop is
		// called.
		if(getTimeLimit() != 0)
		{
			startScheduler();
			server.broadcastMessage(String.format(FTLang.time_left, getTimeLimitMinutes()));
		}
		if(getFishLimit() != 0) { server.broadcastMessage(String.format(FTLang.fish_number, getFishLimit())); }
	}
	
	/**
	 * Stops the fishing tournament.
	 */
	@SuppressWarnings("deprecation")
	public static void stop() 
	{
		// Clearing min and max first marks the tournament as over before the final scores are
		// broadcast.
		min = null; max = null;	server.broadcastMessage(FTLang.tournament_over); getAll();
		// getTop uses Collections.max, which throws NoSuchElementException when nobody joined. In
		// that case the winner message and rewards are skipped.
		try 
		{
			server.broadcastMessage(String.format(FTLang.winner, FTMain.getTop()));
			giveReward();
		}
		catch(NoSuchElementException err) { }
	}

	/**
	 * Save a fishing tournament area in the configuration file.

	 * @param path The path (plugin.path_areas + name of the area).

	 * @param w The player's world.

	 * @param sel The player's selection.
	 */
	public static void saveArea(String path,World w,Selection sel) 
	{
		// Only x and z come from the selection. y is fixed to 0 and 256, so the area covers the
		// full height of the column.
		BlockVector min = sel.getNativeMinimumPoint().toBlockVector();
        BlockVector max = sel.getNativeMaximumPoint().toBlockVector();
        config.set(path+"world",w.getName());
        config.set(path+"xmin",min.getX());
        config.set(path+"ymin",0);
        config.set(path+"zmin",min.getZ());
        config.set(path+"xmax",max.getX());
        config.set(path+"ymax",256);
        config.set(path+"zmax",max.getZ());
        plugin.saveConfig();
	}
	
	/**
	 * Remove an area from the configuration file.
	 * @param path The path (plugin.path_areas + name of the area). 
	 */
	public static void removeArea(String path) 
	{
		config.set(path, null); plugin.saveConfig();
	}

	/**
	 * Get all the fishing tournament areas.
	 * @param p  The player that executed the command.
	 */
	@SuppressWarnings("unchecked")
	public static void getListArea(Player p) 
	{
		String areaList = config.getConfigurationSection(plugin.path_areas).getKeys(false).toString();
		// A key set's toString gives "[]" when it is empty, so a length above 2 means at least one
		// area exists.
		if (areaList.length() > 2)
			p.sendMessage(String.format(FTLang.list_areas, areaList));
		else 
			p.sendMessage(FTLang.no_area_defined);	 
	}

	/**
	 * Check if a player's location is in the defined area.

	 * @param loc Player's location.

	 * @return true if the player is in the area; false otherwise.
	 */
	public static boolean isInside(Location loc) 
	{
		// Bounds are inclusive, and min/max are recomputed per axis, so the corner order does not
		// matter. min and max must be non-null, so a tournament must be running.
		Location corner1 = min, corner2 = max;
		double zMax = 0.0, zMin = 0.0, yMax = 0.0, yMin = 0.0, xMax = 0.0,  xMin = 0.0;
		double x = loc.getX(), y = loc.getY(), z = loc.getZ();
		xMin = Math.min(corner1.getX(), corner2.getX());
		xMax = Math.max(corner1.getX(), corner2.getX());
		yMin = Math.min(corner1.getY(), corner2.getY());
		yMax = Math.max(corner1.getY(), corner2.getY());
		zMin = Math.min(corner1.getZ(), corner2.getZ());
		zMax = Math.max(corner1.getZ(), corner2.getZ());
		if((x >= xMin && x <= xMax) && (y >= yMin && y <= yMax) && (z >= zMin && z <= zMax)
			&& loc.getWorld().equals(min.getWorld())) 
		{ return true; }
		else { return false; }
	}
	
	/**
	 * Check if the message when a fish is caught is set.
	 * @return True if the message is set, otherwise false
	 */
	public static boolean isMessageSet()
	{
		return config.getBoolean(plugin.path_messagewhenfishcaught);
	}

	/**
	 * Check if no fishing tournament is running.

	 * @return true if no fishing tournament is running; false otherwise.
	 */

	public static boolean isEmpty() 
	{
		if (min == null && max == null) 
			return true;
		else
			return false;
	}

	/**
	 * Add an item to the reward list in the configuration file.

	 * @param rewardName Name of the reward.
	 * 
	 * @param itemIdText The new reward's ID.
	 * 
	 * @param quantityText The quantity of the reward.
	 * 
	 * @param dataText The data value of the item
	 */
	public static void addReward(String rewardName,String itemIdText,String quantityText,String dataText) 
	{
		// Any non-numeric argument throws NumberFormatException here, before anything is written
		// to the config.
		int id = Integer.parseInt(itemIdText); int quantity = Integer.parseInt(quantityText);
		int data = Integer.parseInt(dataText);
		String path = (plugin.path_rewards+".")+rewardName+".";
		config.set(path+"id",id);
		config.set(path+"q",quantity);
		config.set(path+"data",data);
		plugin.saveConfig();
	}

	/**
	 * Remove a reward from the reward list.

	 * @param rewardName Name of the reward to remove from the list.

	 * @return true if the reward is removed from the list; otherwise false.
	 */
	public static Boolean remReward(String rewardName) 
	{
		String path = (plugin.path_rewards+".")+rewardName;
		if (config.isSet(path)) 
		{
			config.set(path,null); plugin.saveConfig();
			return true;
		}
		return false;
	}

	/**
	 * Get all rewards in the configuration file.

	 * @param p The player executing the command.
	 */
	@SuppressWarnings("unchecked")
	public static void getListReward(Player p) 
	{
		String path = plugin.path_rewards+".";
		String rewardList = config.getConfigurationSection(path).getKeys(false)
				.toString();
		if (rewardList.length() > 2)
			p.sendMessage(String.format(FTLang.list_rewards, rewardList));
		else
			p.sendMessage(FTLang.no_reward_defined);
	}

	/**
	 * Distribute rewards to players.
	 */
	@SuppressWarnings("deprecation")
	private static void giveReward() 
	{
		// winner is null if the top player is offline. Each reward's NullPointerException is then
		// caught and logged separately.
		Player winner = plugin.getServer().getPlayerExact(FTMain.getTop());
		String path = plugin.path_rewards+".";
		Set<String> keys = config.getConfigurationSection(path).getKeys(false);
		List<String> rewards = new ArrayList<String>(keys);
		ArrayList<Integer> items = new ArrayList<Integer>(),amount = new ArrayList<Integer>();
		ArrayList<Short> data = new ArrayList<Short>();
		for (int i = 0; i < rewards.size(); i++) 
		{
			// Every reward key, including "participation", is given to the winner in this loop.
			items.add((config.getInt(path+rewards.get(i)+".id")));
			amount.add((config.getInt(path+rewards.get(i)+".q")));
			// The data value is stored as an int in the config and narrowed to short for the
			// ItemStack.
			data.add((short)config.getInt(path+rewards.get(i)+".data"));
			try
			{ 
				winner.getInventory().addItem(new ItemStack(items.get(i), amount.get(i), data.get(i)));
				// Item id 0 is also paid out as money, with the quantity as the amount, through
				// the Vault economy.
				if(items.get(i) == 0)
				{
					FishingTournament.economy.depositPlayer(winner.getName(), amount.get(i));
				}
			}
			catch(NullPointerException err)
			{ System.out.println("[FishingTournament] The player "+getTop()+" wasn't there when giving his reward (1st)!"); }
		}
		if (rewards.contains("participation")) 
		{
			// items, amount and data were filled in the same order as rewards, so this index is
			// valid in all three lists.
			int i = rewards.lastIndexOf("participation");
			for (int u = 0; u < getNames().size(); u++) 
			{
				// The winner is skipped using a case-insensitive name match.
				if(!getNames().get(u).equalsIgnoreCase(getTop()))
				{
					try
					{
						plugin.getServer().getPlayerExact(getNames().get(u)).getInventory()
						.addItem(new ItemStack(items.get(i),amount.get(i), data.get(i)));
						if(items.get(i) == 0)
						{
							FishingTournament.economy.depositPlayer(getNames().get(u), amount.get(i));
						}
					}
					catch(NullPointerException err)
					{ System.out.println("[FishingTournament] The player "+getNames().get(u)
							+" wasn't there when giving his reward (participation)!"); }
				}
			}
		}
	}

	/**
	 * Add a player to the list of tournament fishers.

	 * @param p The player that will be added to the list.
	 */
	public static void addPlayer(Player p) 
	{
		names.add(p.getName());
		// New participants start at 1, not 0.
		scores.add(1);
	}

	/**
	 * Check if a player is participating in the tournament.

	 * @param p Player to check.

	 * @return true if the player is participating; otherwise it returns false.
	 */
	public static Boolean hasPlayer(Player p) 
	{ return names.contains(p.getName()); }

	/**
	 * Add to the score a player's fish catch.

	 * @param p Player that will receive a score (the one who caught the fish).
	 */
	public static void addToScore(Player p) 
	{
		// The player must already be in names. Otherwise lastIndexOf returns -1 and scores.get
		// throws.
		int i = names.lastIndexOf(p.getName());
		scores.set(i, scores.get(i) + 1);
	}

	/**
	 * Get the score of a player.

	 * @param p The player that the command checks.

	 * @return Player's score.
	 */
	public static int getScore(Player p) 
	{
		int i = names.lastIndexOf(p.getName());
		return scores.get(i);
	}

	/**
	 * Get score of all the players who participated in the tournament.
	 */
	public static void getAll(Player p) 
	{ 
		if(!names.isEmpty())
		{ 
			p.sendMessage(FTLang.last_stats);
			for (int i = 0; i < names.size(); i++) 
				p.sendMessage(String.format(FTLang.player_stats, names.get(i), scores.get(i)));
		}
		else
			p.sendMessage(FTLang.no_stats);
	}
	
	/**
	 * Get score of all the players who participated in the tournament.
	 */
	private static void getAll() 
	{ 
		if(!names.isEmpty())
		{ 
			server.broadcastMessage(FTLang.last_stats);
			for (int i = 0; i < names.size(); i++) 
				server.broadcastMessage(String.format(FTLang.player_stats, names.get(i), scores.get(i)));
		}
		else
			server.broadcastMessage(FTLang.no_stats);
	}

	/**
	 * Get the top fisher.

	 * @return Name of the top player.
	 */
	private static String getTop() { return names.get(scores.lastIndexOf(Collections.max(scores))); }

	/**
	 * Get the list of the players names in the order they joined the tournament.

	 * @return The list of players names.
	 */
	private static ArrayList<String> getNames() { return names; }

	/**
	 * Reset the score of the previous tournament.
	 */
	public static void reset() 
	{ names.clear(); scores.clear(); }
	
	/**
	 * Start scheduler to check time and stop tournament according to it.
	 */
	public static void startScheduler()
	{
		setTimeStop();
		// Runs every 20 ticks (about one second) with no initial delay. It stops the tournament
		// and cancels itself once the stop time is reached.
		taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() 
		{
			public void run() 
			{
				if(checkTime()) { stop(); stopScheduler(); }
			}
		}, 0, 20);
	}
	
	/**
	 * Stop scheduler to check time.
	 */
	public static void stopScheduler()
	{ server.getScheduler().cancelTask(taskId);	}
	
	/**
	 * Start weekly scheduler to trigger tournaments.
	 */
	public static void startWeeklyScheduler()
	{
		// Needs weekly tournaments enabled and at least one non-zero limit, read from the fields
		// cached in init.
		if(isSetRepeating() && (fishlimit != 0 || timelimit != 0))
		{
			System.out.println("[FishingTournament] Weekly fishing tournament is enabled!");
			Set<String> set_areas = config.getConfigurationSection(plugin.path_weeklytournaments).getKeys(false);
			List<String> areas = new ArrayList<String>(set_areas);
			for(int i = 0; i<areas.size(); i++)
			{
				String area_section_path = plugin.path_weeklytournaments+"."+areas.get(i);
				final String area_name = config.getString(area_section_path+".area");
				String area_path_areas = plugin.path_areas+"."+area_name;
				// Weekly entries whose area is not defined under the areas section are skipped.
				if(config.isSet(area_path_areas))
				{
					// The period of 12096000 ticks is one week: 7 * 24 * 60 * 60 * 20. A start
					// that fires while another tournament is running is only logged.
					plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
					{
						public void run() { 
							if(FTMain.isEmpty()) { FTMain.start(area_name); }else { System.out.println("[FishingTournament] "
									+ "The fishing tournament in the area "+area_name+" hasn't been started: a tournament was already in progress."); }
						}
					}, getInitialDelay(areas.get(i)), 12096000);
					// The warnings use the start delay minus 200 ticks (10 s) and minus 12000
					// ticks (10 min), with the same weekly period; one already past waits a week.
					try
					{
						plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
						{
							public void run() { server.broadcastMessage(String.format(FTLang.ten_seconds,area_name)); }
						}, (getInitialDelay(areas.get(i))-200+12096000)%12096000, 12096000);
						plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
						{
							public void run() { server.broadcastMessage(String.format(FTLang.ten_minutes,area_name)); }
						}, (getInitialDelay(areas.get(i))-12000+12096000)%12096000, 12096000);
					}
					catch(IllegalArgumentException e) { }
				}
			}
		}
		else
		{
			System.out.println("[FishingTournament] Weekly fishing tournament is not enabled.");
		}
	}
	
	/**
	 * Set the limit number of fish allowed in a fishing tournament.

	 * @param limit The number of fish.
	 */
	public static void setFishLimit(String limit) 
	{
		config.set(plugin.path_fishlimit,Integer.parseInt(limit));
		plugin.saveConfig();
	}

	/**
	 * Get the number of fish allowed before the end of a fishing tournament.

	 * @return The number.
	 */
	public static Integer getFishLimit() 
	{
		// Zero means no fish limit.
		int limit = config.getInt(plugin.path_fishlimit);
		if(limit != 0) {
			fishlimit = limit;
		}
		else
		{
			fishlimit = 0;
		}
		return fishlimit;
	}
	
	/**
	 * Set the time limit in minutes for a tournament.
	 * @param limit The limit in minutes.
	 */
	public static void setTimeLimit(String limit)
	{
		config.set(plugin.path_timelimit,Integer.parseInt(limit));
		plugin.saveConfig();
	}
	
	/**
	 * Get the time limit set in the configuration file
	 * @return The time limit set
	 */
	private static int getTimeLimitMinutes()
	{
		int limit = config.getInt(plugin.path_timelimit);
		Integer minutes;
		if(limit != 0) {
			minutes = limit;
		}
		else
		{
			minutes = 0;
		}
		return minutes;
	}

	/**
	 * Get the duration of a fishing tournament.

	 * @return The time in ticks.
	 */
	private static Integer getTimeLimit() 
	{
		Integer minutes = getTimeLimitMinutes();
		if(minutes != 0) {
			// Converts minutes to ticks at 20 per second. For example, 30 minutes gives 30*60*20 =
			// 36000.
			timelimit = minutes*60*20;
		}
		else
		{
			timelimit = 0;
		}
		return timelimit;
	}
	
	/**
	 * Check if the use of weekly tournaments is enabled in the configuration file
	 * @return True if enabled, otherwise false
	 */
	private static Boolean isSetRepeating()
	{
		return config.getBoolean(plugin.path_weeklytournamentsenabled);
	}
	
	/**
	 * Get the initial delay before the start of the tournament
	 * @return The initial delay in ticks
	 */
	private static int getInitialDelay(String area)
	{
		// Both times are ticks since the start of the week. A start already passed this week wraps
		// to next week. For example, a start at day 5 21:30 is 10188000, and day 6 00:00 is
		// 10368000. The difference is -180000, so the delay is 12096000 - 180000 = 11916000.
		int start = getTimeStart(area), now = getActualTime(), delay;
		if((start - now)<0)
		{
			delay = 12096000 - (now - start);
		}
		else
		{
			delay = (start - now);
		}
		return delay;
	}
	
	/**
	 * Get the time when the tournament will start on the server countdown
	 * @param area The name of the area
	 * @return The time when the plugin must trigger the tournament in ticks
	 */
	private static int getTimeStart(String area)
	{
		// day must use the same numbering as Date.getDay, where 0 is Sunday, so that it matches
		// getActualTime.
		int day = ((config.getInt(plugin.path_weeklytournaments+"."+area+".day"))*24*60*60*20);
		int hour = ((config.getInt(plugin.path_weeklytournaments+"."+area+".hour"))*60*60*20);
		int min = ((config.getInt(plugin.path_weeklytournaments+"."+area+".min"))*60*20);
		return day + hour + min;
	}
	
	/**
	 * Get the actual time on the server
	 * @return Time in ticks
	 */
	@SuppressWarnings("deprecation")
	private static int getActualTime()
	{
		Date date = new Date();
		// Position in the current week by the server's local clock, in ticks, to one-second
		// precision.
		int day = (date.getDay()*24*60*60*20);
		int hour = date.getHours()*60*60*20;
		int min = date.getMinutes()*60*20;
		int sec = date.getSeconds()*20;
		return day + hour + min + sec;
	}
	
	/**
	 * Set the time in ticks when the running tournament must stop
	 */
	private static void setTimeStop()	
	{ timestop = getActualTime() + getTimeLimit(); }
	
	/**
	 * Check if the time for the tournament is up
	 * @return True if it is, otherwise false
	 */
	private static boolean checkTime()
	{ int now = getActualTime();
		// The week clock starts again from 0 on Sunday: a time before the start is then in the next week.
		if(timestop >= 12096000 && now < timestop - getTimeLimit()) { now += 12096000; }
		if(now >= timestop)
		{ return true; }
		else { return false; }
	}
}
