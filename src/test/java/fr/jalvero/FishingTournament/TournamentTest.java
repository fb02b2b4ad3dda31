/*
 * Plays whole tournaments through the console server: go and its limit announcements, catches that
 * count only inside the area's world and bounds, and endings by fish limit, timer or stop. The
 * last statistics are kept until reset. The timer tests move the wall clock by changing the
 * default time zone, and they restore it in finally.
 */
package fr.jalvero.FishingTournament;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

public class TournamentTest extends ServerTest {
	@Test
	public void goStartsATournamentAndAnnouncesItsLimits() throws Exception {
		startWithLake();
		assertThat(run("alice /fish go sea"), containsString("[alice] This fishing area do not exist."));
		assertPrinted(run("alice /fish setfishlimit 3", "alice /fish settimelimit 5", "alice /fish go lake"),
				"[alice] Fish limit configured.", "[alice] Time limit configured.",
				"[broadcast] A fishing tournament begins in the area lake.", "[broadcast] 5 minute(s) left.",
				"[broadcast] 3 fish to catch to win the tournament.");
		assertThat(run("alice /fish go lake"), containsString("[alice] A fishing tournament is already in progress!"));
	}

	@Test
	public void catchesInsideTheAreaCount() throws Exception {
		startWithLake();
		// No tournament runs yet, so the catch prints nothing. After the tp to x 11, past the
		// area's xmax of 10, a catch prints nothing again.
		assertEquals("", run("fish alice"));
		run("alice /fish go lake");
		assertPrinted(run("fish alice", "fish alice"), "[broadcast] alice has just caught a fish!",
				"[alice] +1! Your score: 1.", "[alice] +1! Your score: 2.");
		assertEquals("", run("tp alice 11 64 5", "fish alice"));
	}

	@Test
	public void catchesInAnotherWorldDoNotCountAndTheirBroadcastCanBeOff() throws Exception {
		// pond has lake's bounds but names the world "other", while alice stands in "world", so
		// her catch there must not count. startWithLake then adds lake beside it.
		write("config.yml", "messages:", "  messagewhenfishcaught: false", "areas:", area("pond", "other"));
		startWithLake();
		run("alice /fish go pond");
		assertEquals("", run("fish alice"));
		String out = run("alice /fish stop", "alice /fish go lake", "fish alice");
		assertThat(out, containsString("[alice] +1! Your score: 1."));
		assertThat(out, not(containsString("caught a fish")));
	}

	@Test
	public void catchReachingTheFishLimitEndsTheTournament() throws Exception {
		startWithLake();
		assertThat(run("alice /fish setfishlimit two"), containsString("[alice] Invalid argument."));
		run("alice /fish setfishlimit 2", "alice /fish addrew gold 266 1 0", "alice /fish go lake");
		// With a limit of 2, the first catch leaves the tournament running. The second catch ends
		// it and pays the gold reward, and a third catch prints nothing.
		assertThat(run("fish alice"), not(containsString("over")));
		assertPrinted(run("fish alice"), "[broadcast] The fishing tournament is over!", "[broadcast] alice | 2",
				"[broadcast] alice has won the fishing tournament!");
		assertEquals("", run("fish alice"));
		assertThat(run("inv alice"), containsString("alice has item 266 x1 data 0"));
	}

	@Test
	public void timerEndsTheTournamentWhenItsTimeIsReached() throws Exception {
		startWithLake();
		assertThat(run("alice /fish settimelimit one"), containsString("[alice] Invalid argument."));
		run("alice /fish settimelimit 1", "alice /fish go lake");
		// Twenty ticks are one second of server time, far short of the one-minute limit while the
		// clock is unchanged.
		assertThat(ticks(20), not(containsString("over")));
		// The timer reads the wall clock: a zone 61 seconds ahead makes the minute pass at once.
		TimeZone zone = TimeZone.getDefault();
		// The new raw offset is the current one plus 61 seconds, so local time jumps 61 seconds
		// ahead.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 61000, "ahead"));
		try {
			assertThat(ticks(20), containsString("[broadcast] The fishing tournament is over!"));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertThat(run("alice /fish go lake"), containsString("[broadcast] A fishing tournament begins"));
	}

	@Test
	public void timerEndsATournamentThatRunsPastTheEndOfTheWeek() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Zones that put the wall clock at Saturday 23:59:30, then at Sunday 0:00:31.
		long week = 7 * 86400000L, now = System.currentTimeMillis();
		// floorMod gives the time since the latest Sunday 0:00 UTC, because the epoch fell three
		// days before a Sunday. Week minus 30 s minus that time puts local time at Saturday
		// 23:59:30.
		int saturday = (int) (week - 30000 - Math.floorMod(now - 3 * 86400000L, week));
		try {
			TimeZone.setDefault(new SimpleTimeZone(saturday, "saturday"));
			startWithLake();
			run("alice /fish settimelimit 1", "alice /fish go lake");
			assertThat(ticks(20), not(containsString("over")));
			TimeZone.setDefault(new SimpleTimeZone(saturday + 61000, "sunday"));
			assertThat(ticks(20), containsString("[broadcast] The fishing tournament is over!"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void stopStatsAndReset() throws Exception {
		startWithLake();
		assertThat(run("alice /fish stop"), containsString("[alice] There is no tournament currently in progress."));
		assertThat(run("alice /fish stats"), containsString("[alice] No statistics available."));
		// bob stands inside lake, so the scores end at alice 2 and bob 1, and stats shows both
		// until reset.
		run("join bob", "tp bob 5 64 5", "alice /fish go lake", "fish alice", "fish alice", "fish bob");
		assertPrinted(run("alice /fish stop"), "[broadcast] The fishing tournament is over!",
				"[broadcast] alice has won the fishing tournament!");
		assertPrinted(run("alice /fish stats"), "[alice] Last statistics:", "[alice] alice | 2", "[alice] bob | 1");
		assertPrinted(run("alice /fish reset", "alice /fish stats"), "[alice] Stats have been reset.",
				"[alice] No statistics available.");
	}
}
