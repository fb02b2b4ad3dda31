/*
 * Sets a weekly tournament twelve minutes ahead of the wall clock and ticks the server through it.
 * It checks that the warnings come in order before the start, and that an entry naming an unknown
 * area is never announced.
 */
package fr.jalvero.FishingTournament;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class WeeklyTournamentTest extends ServerTest {
	@Test
	public void entryStartsAtItsTimeAfterTheWarningsAndOneWithoutAreaGetsNoTask() throws Exception {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 12);
		// DAY_OF_WEEK counts from 1 for Sunday, so the value written runs from 0 for Sunday to 6
		// for Saturday.
		String time = "day: " + (at.get(Calendar.DAY_OF_WEEK) - 1) + ", hour: " + at.get(Calendar.HOUR_OF_DAY) + ", min: "
				+ at.get(Calendar.MINUTE);
		write("config.yml", "fishlimit: 5", "weeklytournaments_enabled: true", "areas:", area("lake", "world"),
				"weeklytournaments:", "  evening: {area: lake, " + time + "}", "  lost: {area: nowhere, " + time + "}");
		start();
		// Stopping a tournament that had no timer must leave the weekly tasks alone.
		run("join alice", "op alice", "alice /fish go lake", "alice /fish stop");
		// Twelve minutes at 20 ticks a second is 14400 ticks, and the 200 extra ticks give margin
		// past the start.
		String out = ticks(12 * 60 * 20 + 200);
		int tenMinutes = out.indexOf("[broadcast] 10 minutes till the fishing tournament at: lake.");
		int tenSeconds = out.indexOf("[broadcast] 10 seconds till the fishing tournament at: lake.");
		int begins = out.indexOf("[broadcast] A fishing tournament begins in the area lake.");
		assertTrue(out, 0 <= tenMinutes && tenMinutes < tenSeconds && tenSeconds < begins);
		assertThat(out, not(containsString("nowhere")));
	}
}
