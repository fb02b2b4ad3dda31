package fr.jalvero.FishingTournament;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

import org.junit.Test;

public class RewardTest extends ServerTest {
	@Test
	public void addedRewardReachesTheWinner() throws Exception {
		startWithLake();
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
	public void listShowsAShortName() throws Exception {
		start();
		String out = run("join alice", "op alice", "sel alice 0 60 0 10 70 10", "alice /fish define a1", "alice /fish list");
		assertThat(out, containsString("[alice] List of areas set: a1."));
	}
}
