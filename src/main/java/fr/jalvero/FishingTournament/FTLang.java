/*
 * Loads the plugin's chat messages from a YAML language file into public static strings. It also
 * writes an English default file when none exists. createLangFile only creates en_US.yml in
 * FishingTournament.directory, while init reads the file named by FishingTournament.lang. For the
 * default language, createLangFile therefore has to run before init, or every field is read as
 * null. Messages carry ChatColor codes, and several hold %s placeholders that callers fill with
 * String.format.
 */
package fr.jalvero.FishingTournament;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class FTLang {
	
	/**
	 * Holds text such as "+1! Your score: %s."; the listener fills the %s with the catcher's
	 * current score through String.format.
	 */
	public static String score;
	public static String winner;
	public static String fish_caught;
	public static String permission_error;
	

	/**
	 * Each field below stays null until init runs, and stays null after init if its key is absent
	 * from the language file.
	 */
	public static String in_progress;
	public static String invalid_arg;
	public static String area_defined;
	public static String area_removed;
	public static String area_not_exist;
	public static String no_area_selected;
	public static String no_area_defined;
	public static String no_stats;
	public static String no_reward_defined;
	public static String no_we;
	public static String no_tournament;
	public static String tournament_begins;
	public static String tournament_over;
	public static String reward_added;
	public static String reward_removed;
	public static String reward_not_exist;
	public static String stats_reset;
	public static String last_stats;
	public static String player_stats;
	public static String list_areas;
	public static String list_rewards;
	public static String fishlimit_configured;
	public static String timelimit_configured;
	public static String fish_number;
	public static String time_left;
	public static String ten_minutes;
	public static String ten_seconds;
		
	
	/**
	 * Reads every message key from <lang>.yml in the plugin directory and replaces all the fields,
	 * so calling it again reloads them. YamlConfiguration.loadConfiguration gives back a
	 * configuration even when the file is missing or unreadable, so a wrong language name leads to
	 * null messages rather than an exception here.
	 */
	public static void init() {
		File langFile = new File (FishingTournament.directory, FishingTournament.lang +".yml");
		YamlConfiguration language = YamlConfiguration.loadConfiguration(langFile);
		
		// getString with no default returns null for a missing key, so a partial translation
		// leaves only those messages null.
		score = language.getString("score");
		winner = language.getString("winner");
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
	}
	
	/**
	 * Writes the built-in English messages to en_US.yml only when that file does not exist yet, so
	 * edits made to an existing file are never overwritten. When the file is absent the loaded
	 * configuration is empty, and the set calls below fill it.
	 */
	public static void createLangFile() {
		File langFile = new File (FishingTournament.directory, "en_US.yml");
		YamlConfiguration language = YamlConfiguration.loadConfiguration(langFile);
		
		// The test is on the whole file, not on each key, so an existing file that lacks some keys
		// is left as it is.
		if(!langFile.exists()) {
			// Each ChatColor concatenates as its section-sign colour code, so the saved YAML holds
			// the colour codes inside each string.
			language.set("score", ChatColor.GREEN+ "+1! Your score: "+ChatColor.BLUE+"%s"+ChatColor.GREEN+".");
			language.set("winner", ChatColor.BLUE+"%s"+ChatColor.GREEN+" has won the fishing tournament!");
			language.set("fish_caught", ChatColor.BLUE+"%s"+ChatColor.GREEN+" has just caught a fish!");
			language.set("permission_error", ChatColor.BLUE+"You do not have permission to do that.");
			language.set("in_progress", ChatColor.BLUE+"A fishing tournament is already in progress!");
			language.set("invalid_arg", ChatColor.BLUE+"Invalid argument.");
			language.set("area_defined", ChatColor.GREEN+"Fishing area defined.");
			language.set("area_removed", ChatColor.GREEN+"Fishing area removed.");
			language.set("area_not_exist", ChatColor.BLUE+"This fishing area do not exist.");
			language.set("no_area_selected", ChatColor.BLUE+"No fishing area selected.");
			language.set("no_area_defined", ChatColor.BLUE+"No fishing area defined.");
			language.set("no_stats", ChatColor.BLUE+"No statistics available.");
			language.set("no_reward_defined", ChatColor.BLUE+"No reward defined.");
			language.set("no_we", ChatColor.BLUE+"WorldEdit seems to be disabled!");
			language.set("no_tournament", ChatColor.BLUE+"There is no tournament currently in progress.");
			language.set("tournament_begins", ChatColor.GREEN+"A fishing tournament begins in the area "+ChatColor.BLUE+"%s"+ChatColor.GREEN+".");
			language.set("tournament_over", ChatColor.GREEN+"The fishing tournament is over!");
			language.set("reward_added", ChatColor.GREEN+"Reward added.");
			language.set("reward_removed", ChatColor.GREEN+"Reward removed.");
			language.set("reward_not_exist", ChatColor.BLUE+"This reward do not exist.");
			language.set("stats_reset", ChatColor.GREEN+"Stats have been reset.");
			language.set("last_stats", ChatColor.GREEN+"Last statistics: ");
			// Has two %s slots, shown as "first | second" in green then blue.
			language.set("player_stats", ChatColor.GREEN+"%s"+" | "+ChatColor.BLUE+"%s");
			language.set("list_areas", ChatColor.GREEN+"List of areas set: "+ ChatColor.BLUE+"%s"+ChatColor.GREEN+".");
			language.set("list_rewards", ChatColor.GREEN+ "List of rewards set: "+ ChatColor.BLUE+"%s"+ChatColor.GREEN+".");
			language.set("fishlimit_configured", ChatColor.GREEN+"Fish limit configured.");
			language.set("timelimit_configured", ChatColor.GREEN+"Time limit configured.");
			language.set("fish_number", ChatColor.BLUE+"%s"+ ChatColor.GREEN+" fish to catch to win the tournament.");
			// The %s is filled with a number of minutes.
			language.set("time_left", ChatColor.BLUE+"%s"+ChatColor.GREEN+" minute(s) left.");
			language.set("ten_minutes", ChatColor.GREEN+ "10 minutes till the fishing tournament at: "+ChatColor.BLUE+"%s"+ChatColor.GREEN+".");
			language.set("ten_seconds", ChatColor.GREEN+ "10 seconds till the fishing tournament at: "+ChatColor.BLUE+"%s"+ChatColor.GREEN+".");
			
			// A failed save is only printed as a stack trace. This method never assigns the
			// fields, so init still has to read the messages back from disk.
			try {
				language.save(langFile);
			}catch(Exception e) {e.printStackTrace();}
		}	
	}
}
