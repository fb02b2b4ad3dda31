/*
 * Checks the /fish define and /fish remove subcommands on the console server. A WorldEdit
 * selection becomes an area in config.yml. The console, or a player with nothing selected, is
 * refused. Removing the only area leaves the list empty.
 */
package fr.jalvero.FishingTournament;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import org.junit.Test;

public class AreaTest extends ServerTest {
	@Test
	public void defineSavesTheSelectionOverTheWholeHeight() throws Exception {
		// The selection spans y 60 to 70, yet config.yml must hold ymin 0 and ymax 256. The x and
		// z values keep the selected corners, from 2 to 8 and 3 to 9.
		start();
		assertThat(run("join alice", "op alice", "sel alice 2 60 3 8 70 9", "alice /fish define lake"),
				containsString("[alice] Fishing area defined."));
		assertPrinted(read("config.yml"), "world: world", "xmin: 2.0", "ymin: 0", "zmin: 3.0", "xmax: 8.0", "ymax: 256",
				"zmax: 9.0");
	}

	@Test
	public void defineNeedsAPlayerWithASelection() throws Exception {
		start();
		assertThat(run("join alice", "op alice", "alice /fish define lake"), containsString("[alice] No fishing area selected."));
		assertThat(run("/fish define lake"), containsString("[console] You must be a player to perform this command!"));
	}

	@Test
	public void removeDeletesAnArea() throws Exception {
		startWithLake();
		assertThat(run("alice /fish remove lake"), containsString("[alice] Fishing area removed."));
		assertThat(run("alice /fish list"), containsString("[alice] No fishing area defined."));
		assertThat(run("alice /fish remove lake"), containsString("[alice] This fishing area do not exist."));
	}
}
