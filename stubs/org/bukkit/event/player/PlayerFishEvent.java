// Stand-in for Bukkit's PlayerFishEvent: a player's fishing rod event.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerFishEvent {
	public enum State {
		CAUGHT_FISH
	}

	private final Player player;
	private final State state;

	public PlayerFishEvent(Player player, State state) {
		this.player = player;
		this.state = state;
	}

	public Player getPlayer() {
		return player;
	}

	public State getState() {
		return state;
	}
}
