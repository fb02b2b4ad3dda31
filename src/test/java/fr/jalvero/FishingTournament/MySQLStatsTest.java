/*
 * Runs a tournament with MySQL statistics enabled, then reads the last_statistics table back over
 * JDBC. It checks that ending a tournament replaces what the table held with one row per player.
 */
package fr.jalvero.FishingTournament;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Needs the MariaDB database that .ci/run sets up.
 */
public class MySQLStatsTest extends ServerTest {
	@Test
	public void endOfTournamentLeavesOneRowPerPlayer() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/fishingtournament", "admin", "admin")) {
			// This leftover row must be gone once the tournament ends, so the assertion below also
			// proves that old rows are cleared.
			PreparedStatement stale = db.prepareStatement("INSERT INTO last_statistics VALUES (?, ?)");
			stale.setString(1, "stale");
			stale.setInt(2, 9);
			stale.executeUpdate();
			write("config.yml", "mysql:", "  enabled: true", "  host: localhost", "  port: '3306'",
					"  dbname: fishingtournament", "  username: admin", "  password: admin");
			startWithLake();
			// bob is moved inside lake so his catch counts. Scores end at alice 2 and bob 1, which
			// ORDER BY score DESC lists in that order.
			run("join bob", "tp bob 6 64 6", "alice /fish go lake", "fish alice", "fish alice", "fish bob", "alice /fish stop");
			List<String> rows = new ArrayList<String>();
			ResultSet result = db.createStatement().executeQuery("SELECT player, score FROM last_statistics ORDER BY score DESC");
			while (result.next()) rows.add(result.getString(1) + " " + result.getInt(2));
			assertEquals(Arrays.asList("alice 2", "bob 1"), rows);
		}
	}
}
