/*
 * Covers the handling that all subcommands share: permission nodes for players who are not
 * operators, checks on argument count, the debug-only subcommand, and the language file that
 * config.yml picks.
 */
package fr.jalvero.FishingTournament;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import org.junit.Test;

public class CommandTest extends ServerTest {
	@Test
	public void playersNeedTheSubcommandsNodeAndTheConsoleNone() throws Exception {
		// bob is neither op nor given ft.go, so he is refused until the perm line adds that node.
		// The console then stops the tournament with no node at all.
		startWithLake();
		run("join bob");
		assertThat(run("bob /fish go lake"), containsString("[bob] You do not have permission to do that."));
		assertThat(run("perm bob ft.go", "bob /fish go lake"),
				containsString("[broadcast] A fishing tournament begins in the area lake."));
		assertThat(run("/fish stop"), containsString("[broadcast] The fishing tournament is over!"));
	}

	@Test
	public void wrongArgumentCountOrUnknownSubcommandIsInvalid() throws Exception {
		start();
		run("join alice", "op alice");
		// Covers a missing subcommand, addrew with three arguments instead of four, the unknown
		// fly with one, two and four arguments, and debug_addfish while debug is at its default of
		// false.
		for (String command : new String[] { "/fish", "/fish addrew gold 266 3", "/fish fly", "/fish fly away",
				"/fish fly a b c d", "/fish debug_addfish" }) {
			assertThat(command, run("alice " + command), containsString("[alice] Invalid argument."));
		}
	}

	@Test
	public void debugAddsAFishToThePlayersScore() throws Exception {
		write("config.yml", "debug: true");
		start();
		assertThat(run("join alice", "op alice", "alice /fish debug_addfish", "alice /fish debug_addfish", "alice /fish stats"),
				containsString("[alice] alice | 2"));
	}

	@Test
	public void langPicksItsFileInTheDataFolder() throws Exception {
		write("config.yml", "messages:", "  lang: fr_FR");
		write("fr_FR.yml", "no_area_defined: Aucune zone de peche definie.");
		start();
		assertThat(run("join alice", "op alice", "alice /fish list"), containsString("[alice] Aucune zone de peche definie."));
	}
}
