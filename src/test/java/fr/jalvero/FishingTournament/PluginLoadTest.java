/*
 * Starts the plug-in on an empty data folder. It checks that the default config.yml values and
 * en_US.yml are written out, and that a command answers with the default messages.
 */
package fr.jalvero.FishingTournament;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PluginLoadTest extends ServerTest {
	@Test
	public void loadsFromPluginYmlWithDefaultsAndAnswersCommands() throws Exception {
		start();
		String config = read("config.yml");
		for (String value : new String[] { "lang: en_US", "messagewhenfishcaught: true", "fishlimit: 0", "timelimit: 0",
				"weeklytournaments_enabled: false", "area: nameofarea", "enabled: false", "dbname: fishingtournament",
				"debug: false" }) {
			assertThat(config, containsString(value));
		}
		assertTrue(dataFile("en_US.yml").isFile());
		assertThat(run("join alice", "op alice", "alice /fish list"), containsString("[alice] No fishing area defined."));
	}
}
