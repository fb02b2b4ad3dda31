/*
 * Connects player activity to the tournament state held statically in FTMain. A fish caught inside
 * the tournament area adds to the catcher's score and is announced. The tournament ends when that
 * score reaches the fish limit. The /fish command is intercepted before normal command dispatch
 * and split on spaces. It is routed by argument count and subcommand, checked against a
 * per-subcommand permission through the plugin, and handed to FTMain, with replies taken from
 * FTLang.
 */
package fr.jalvero.FishingTournament;

import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerFishEvent;

public class FTListener implements Listener{
	
	/**
	 * Keeps the reference that FishingTournament.config held when the listener was created; the go
	 * and remove checks for area existence read from it.
	 */
	private FileConfiguration config = FishingTournament.config;
	private FishingTournament plugin;
	private Server server;

	public FTListener(FishingTournament plugin) {
		this.plugin = plugin;
		server = plugin.getServer();
	}
	
	/**
	 * HIGHEST priority makes this run after lower-priority handlers of the same event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerFish(PlayerFishEvent e) {
		Player p = e.getPlayer();
		
		// This is the same test /fish stop uses to report no_tournament, so catches made while it
		// holds are ignored.
		if (FTMain.isEmpty()) {
			return;
		}
		
		// Only a landed fish counts; other fishing states, and catches outside the area, are
		// ignored.
		if ( e.getState() == PlayerFishEvent.State.CAUGHT_FISH  && FTMain.isInside(p.getLocation()) ) {			
			
			// A player's first counted catch registers them through addPlayer, and later catches
			// go through addToScore.
			if(!FTMain.hasPlayer(p)) FTMain.addPlayer(p);
			else FTMain.addToScore(p);
			
			int score = FTMain.getScore(p);
			
			// The public broadcast depends on isMessageSet, while the catcher always receives
			// their own score.
			if(FTMain.isMessageSet()) server.broadcastMessage(String.format(FTLang.fish_caught, p.getName()));
			p.sendMessage(String.format(FTLang.score, score));
			
			//If a winner is declared
			if(score == FTMain.getFishLimit()) {
				// The test is exact equality, so with a fish limit of 5 the fifth catch ends the
				// tournament. The scheduler is stopped as well, just as /fish stop does.
				FTMain.stop();
				FTMain.stopScheduler();
			}
		}
	}

	/**
	 * Handles /fish here rather than as a registered command. The message is split on single
	 * spaces, so a doubled space creates an empty argument: "/fish  stop" has three parts and
	 * reaches the three-argument branch.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String message = e.getMessage();
		String[] params = message.split(" ");
		
		// Case is ignored, but the whole first word must match, so "/fishing" is not caught.
		if(params[0].equalsIgnoreCase("/fish")) {
			if(params.length == 2) {
				// Cancelling stops the server from also processing the text as a normal command;
				// every /fish form cancels, including unknown ones.
				e.setCancelled(true);
				
				if(params[1].equalsIgnoreCase("stop")) {
					// On a failed permission check the handler simply returns; any refusal message
					// has to come from plugin.hasPermission.
					if(!plugin.hasPermission(p, "stop")) return;
					
					if(!FTMain.isEmpty()) {
						FTMain.stop();
						FTMain.stopScheduler();
					}
					else p.sendMessage(FTLang.no_tournament);
				}
				else if(params[1].equalsIgnoreCase("stats")) {
					if(!plugin.hasPermission(p, "stats")) return;
					
					FTMain.getAll(p);					
				}
				else if(params[1].equalsIgnoreCase("reset")) {
					if(!plugin.hasPermission(p, "reset")) return;
					
					FTMain.reset();
					p.sendMessage(FTLang.stats_reset);
				}
				else if(params[1].equalsIgnoreCase("list")) {
					if(!plugin.hasPermission(p, "list")) return;
					FTMain.getListArea(p);
				}
				else if(params[1].startsWith("listrew")) {
					if(!plugin.hasPermission(p, "listrew")) return;
					FTMain.getListReward(p);
				}
				else p.sendMessage(FTLang.invalid_arg);
			}
			else if(params.length == 3) {
				e.setCancelled(true);
				
				if(params[1].equalsIgnoreCase("define")) {
					if(!plugin.hasPermission(p, "define")) return;
					
					//If the instruction is triggered with WorldEdit disabled
					try {
						// If WorldEdit classes are missing, this call throws NoClassDefFoundError.
						// That error is reported below as no_we.
						Selection sel = FTMain.getSelection(p);
						if(sel!=null){
							// The area path ends with a dot before it is passed to saveArea; for
							// area "lake" and path_areas "areas" it is "areas.lake.".
							String path = plugin.path_areas+"."+params[2]+".";
							World w = p.getWorld();
							FTMain.saveArea(path, w, sel);
							
							p.sendMessage(String.format(FTLang.area_defined, params[2]));
						}
						else p.sendMessage(FTLang.no_area_selected);
					}catch(NoClassDefFoundError er) { p.sendMessage(FTLang.no_we); }
				}
				else if(params[1].equalsIgnoreCase("go")) {
					if(!plugin.hasPermission(p, "go")) return;
					String path = plugin.path_areas+"."+params[2];
					
					// A tournament only starts when none is running and the area key is set in the
					// config.
					if(FTMain.isEmpty()) {
						if(config.isSet(path)) FTMain.start(params[2]);
						else p.sendMessage(FTLang.area_not_exist);
					}
					else p.sendMessage(FTLang.in_progress);
				}
				else if(params[1].equalsIgnoreCase("remove")) {
					if(!plugin.hasPermission(p, "remove")) return;
					
					String areaName = params[2];
					String path = plugin.path_areas + "." + areaName;
					if(config.contains(path)) {
						FTMain.removeArea(path);
						p.sendMessage(FTLang.area_removed);
					}
					else p.sendMessage(FTLang.area_not_exist);
				}
				else if(params[1].startsWith("remrew")) {
					if(!plugin.hasPermission(p, "remrew")) return;
					
					// remReward reports success as a boolean, and a false result is answered with
					// no_reward_defined.
					if(FTMain.remReward(params[2])) p.sendMessage(FTLang.reward_removed);
					else p.sendMessage(FTLang.no_reward_defined);					
				}
				else if(params[1].equalsIgnoreCase("setfishlimit")) {
					if(!plugin.hasPermission(p, "setfishlimit")) return;
					
					try {
						// A NumberFormatException from setFishLimit is answered with invalid_arg,
						// and the confirmation is skipped.
						FTMain.setFishLimit(params[2]);
						p.sendMessage(FTLang.fishlimit_configured);
					} catch(NumberFormatException ex) {
						p.sendMessage(FTLang.invalid_arg);
					}
				}
				else if(params[1].equalsIgnoreCase("settimelimit")) {
					if(!plugin.hasPermission(p, "settimelimit")) return;
					
					try {
						FTMain.setTimeLimit(params[2]);
						p.sendMessage(FTLang.timelimit_configured);
					} catch(NumberFormatException ex) {
						p.sendMessage(FTLang.invalid_arg);
					}
				}
				else p.sendMessage(FTLang.invalid_arg);
			}
			else if(params.length == 6) {
				e.setCancelled(true);
					
				// Expects the subcommand plus four values, passed to addReward in order; a
				// NumberFormatException is answered with invalid_arg.
				if(params[1].startsWith("addrew")) {
					if(!plugin.hasPermission(p, "addrew")) return;
					
					try {
						FTMain.addReward(params[2], params[3], params[4], params[5]);
						p.sendMessage(FTLang.reward_added);
					} catch (NumberFormatException ex) {
						p.sendMessage(FTLang.invalid_arg);
					}
				}
				else p.sendMessage(FTLang.invalid_arg);
			}
			else {
				// Any argument count other than 2, 3 or 6 is still cancelled and rejected.
				e.setCancelled(true);
				p.sendMessage(FTLang.invalid_arg);
			}
		}	
	}
}
