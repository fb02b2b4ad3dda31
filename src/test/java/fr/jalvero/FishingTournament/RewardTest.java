/*
 * Exercises rewards: adding one with addrew, refusing one with a non-numeric value, listing and
 * removing them, and paying them out when a tournament ends. Money and participation rewards are
 * handled apart from plain item rewards.
 */
package fr.jalvero.FishingTournament;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

import org.junit.Test;

public class RewardTest extends ServerTest {
	@Test
	public void addedRewardReachesTheWinner() throws Exception {
		startWithLake();
		// The arguments are name, item id, amount and data value, as the inventory line "item 266
		// x3 data 5" shows after alice wins.
		assertThat(run("alice /fish addrew gold 266 3 5"), containsString("[alice] Reward added."));
		run("alice /fish go lake", "fish alice", "alice /fish stop");
		assertThat(run("inv alice"), containsString("alice has item 266 x3 data 5"));
	}

	@Test
	public void rewardWithANonNumberIsRefusedAndNotStored() throws Exception {
		startWithLake();
		assertThat(run("alice /fish addrew gold abc 5 0"), containsString("[alice] Invalid argument."));
		assertThat(read("config.yml"), not(containsString("gold")));
	}

	@Test
	public void rewardsAreListedAndRemoved() throws Exception {
		startWithLake();
		run("alice /fish addrew xp 384 1 0", "alice /fish addrew gold 266 3 0");
		assertThat(run("alice /fish listrew"), containsString("[alice] List of rewards set: xp, gold."));
		assertPrinted(run("alice /fish remrew xp", "alice /fish listrew"), "[alice] Reward removed.",
				"[alice] List of rewards set: gold.");
		assertThat(run("alice /fish remrew xp"), containsString("[alice] No reward defined."));
	}

	@Test
	public void moneyGoesToTheWinnerAndParticipationToEveryPlayer() throws Exception {
		startWithLake();
		// The money reward pays its amount of 50 as balance to the winner only. The participation
		// reward also gives bob, who loses 1 to 2, its item 264, but his balance stays 0.0.
		run("join bob", "tp bob 5 64 5", "alice /fish addrew money 0 50 0", "alice /fish addrew participation 264 1 0",
				"alice /fish go lake", "fish alice", "fish alice", "fish bob", "alice /fish stop");
		assertPrinted(run("inv alice"), "alice has item 264 x1 data 0", "alice has balance 50.0");
		assertPrinted(run("inv bob"), "bob has item 264 x1 data 0", "bob has balance 0.0");
	}

	@Test
	public void listShowsAShortName() throws Exception {
		start();
		String out = run("join alice", "op alice", "sel alice 0 60 0 10 70 10", "alice /fish define a1", "alice /fish list");
		assertThat(out, containsString("[alice] List of areas set: a1."));
	}
}
