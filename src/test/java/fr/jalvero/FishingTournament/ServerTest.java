package fr.jalvero.FishingTournament;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import host.ConsoleServer;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server in a temporary folder and loads the plug-in from plugin.yml, as the
 * console server does. Tests drive it with console lines and scheduler ticks.
 */
public abstract class ServerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	ConsoleServer server;

	/**
	 * A config.yml line of the area NAME from 0 0 to 10 10 in WORLD, over the whole height.
	 */
	static String area(String name, String world) {
		return "  " + name + ": {world: " + world + ", xmin: 0.0, ymin: 0, zmin: 0.0, xmax: 10.0, ymax: 256, zmax: 10.0}";
	}

	static void assertPrinted(String out, String... lines) {
		for (String line : lines) assertThat(out, containsString(line));
	}

	File dataFile(String name) {
		return new File(folder.getRoot(), "plugins/FishingTournament/" + name);
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes a file of the data folder, such as config.yml before the plug-in is enabled.
	 */
	void write(String name, String... lines) throws IOException {
		dataFile(name).getParentFile().mkdirs();
		Files.write(dataFile(name).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	void start() throws Exception {
		server = new ConsoleServer(folder.getRoot(), new PrintStream(output, true, "UTF-8"));
		server.load(getClass().getClassLoader());
	}

	/**
	 * Starts the server with the operator alice standing in the area lake (0 0 to 10 10).
	 */
	void startWithLake() throws Exception {
		start();
		run("join alice", "op alice", "sel alice 0 60 0 10 70 10", "alice /fish define lake", "tp alice 5 64 5");
	}

	/**
	 * Runs console lines and returns what they printed, without colour codes.
	 */
	String run(String... lines) throws Exception {
		output.reset();
		for (String line : lines) server.line(line);
		return printed();
	}

	String ticks(int count) throws Exception {
		output.reset();
		for (int i = 0; i < count; i++) server.tick();
		return printed();
	}

	private String printed() throws IOException {
		return output.toString("UTF-8").replaceAll("\u00a7.", "");
	}
}
