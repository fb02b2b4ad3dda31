/*
 * Counts fish caught inside the tournament area while a tournament runs, reports each catcher's
 * score, and ends the tournament when a score equals the fish limit.
 */
package fr.jalvero.FishingTournament;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;

public class FishListenerHandler implements Listener{

	private FishPlugin pl;


	public FishListenerHandler(FishPlugin plugin) {
		pl = plugin;
	}

	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerFish(PlayerFishEvent e) {
		if(pl.isTournamentInProgress()) {
			Player p = e.getPlayer();
			Server server = pl.server;
			if(e.getState()==PlayerFishEvent.State.CAUGHT_FISH && pl.isInside(p.getLocation())) {
				// A first catch registers the player rather than adding to their score.
				if(!pl.isPlayerAdded(p)) {
					pl.addPlayer(p);
				} else {
					pl.addToScore(p);
				}
				if(pl.isMessageWhenFishCaughtSet()) {
					server.broadcastMessage(String.format(pl.fish_caught, p.getName()));
				}
				p.sendMessage(String.format(pl.disp_score, pl.getScore(p)));
				// Reaching the limit stops both the tournament and its scheduler.
				if(pl.getScore(p)==pl.getFishLimit()) {
					pl.stopTournament();
					pl.stopScheduler();
				}
			}
		}
	}
}
