// Stand-in for the Minecraft server: a console host with one world, "world", that loads each plug-in
// jar in plugins/ as a server does, with Vault's economy and permission services kept in memory and a
// WorldEdit stand-in. Players exist only as console lines make them: it is no game server.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler, ServicesManager {
	private final File root;
	private final PrintStream out;
	private final World world = () -> "world";
	private final CommandSender console;
	private final Map<String, ConsolePlayer> players = new LinkedHashMap<String, ConsolePlayer>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private final Map<String, Set<String>> nodes = new HashMap<String, Set<String>>();
	private final WorldEditPlugin worldEdit = new WorldEditPlugin();
	private int lastTaskId;
	private long currentTick;

	/**
	 * root is the server's folder, which holds plugins/; out receives every message.
	 */
	public ConsoleServer(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		console = message -> out.println("[console] " + message);
		services.put(Economy.class, (Economy) (name, amount) -> balances.merge(name, amount, Double::sum));
		services.put(Permission.class, (Permission) (player, node) ->
				nodes.getOrDefault(player.getName(), Collections.<String>emptySet()).contains(node));
		worldEdit.init(this, new File(root, "plugins/WorldEdit"));
		plugins.put("WorldEdit", worldEdit);
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."), System.out);
		server.loadPlugins();
		Thread ticker = new Thread(() -> {
			while (true) {
				synchronized (server) {
					try {
						server.tick();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		ticker.setDaemon(true);
		ticker.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			synchronized (server) {
				try {
					if (!server.line(line)) break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		synchronized (server) {
			for (JavaPlugin plugin : server.plugins.values()) plugin.onDisable();
		}
		System.exit(0);
	}

	public void loadPlugins() throws Exception {
		// Jars load in whatever order listFiles returns, with none of the depend or softdepend
		// ordering that Bukkit applies.
		File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) return;
		for (File jar : jars) {
			load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
		}
	}

	/**
	 * Reads plugin.yml from the loader, creates its main class with the data folder plugins/<name>,
	 * takes its commands and enables it.
	 */
	public void load(ClassLoader loader) throws Exception {
		Map<?, ?> description;
		try (InputStream in = loader.getResource("plugin.yml").openStream()) {
			description = (Map<?, ?>) new Yaml().load(in);
		}
		String name = description.get("name").toString();
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString(), true, loader).newInstance();
		plugin.init(this, new File(root, "plugins/" + name));
		plugins.put(name, plugin);
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		if (declared != null) {
			// Only the command names become labels here. Aliases, and any permission a command
			// declares in plugin.yml, are ignored, while Bukkit honours both.
			for (Object command : declared.keySet()) commands.put(command.toString().toLowerCase(), plugin);
		}
		plugin.onEnable();
	}

	/**
	 * Runs one console line; false for stop.
	 */
	public boolean line(String line) throws Exception {
		line = line.trim();
		String[] words = line.split(" +");
		switch (words[0]) {
		case "":
			break;
		case "stop":
			return false;
		case "join":
			players.put(words[1].toLowerCase(), new ConsolePlayer(words[1]));
			break;
		case "op":
			player(words[1]).op = true;
			break;
		case "perm":
			nodes.computeIfAbsent(player(words[1]).getName(), k -> new HashSet<String>()).add(words[2]);
			break;
		case "tp":
			player(words[1]).location = new Location(world, number(words[2]), number(words[3]), number(words[4]));
			break;
		case "sel":
			worldEdit.setSelection(player(words[1]), new Selection(number(words[2]), number(words[3]), number(words[4]),
					number(words[5]), number(words[6]), number(words[7])));
			break;
		case "fish":
			callEvent(new PlayerFishEvent(player(words[1]), PlayerFishEvent.State.CAUGHT_FISH));
			break;
		case "inv":
			ConsolePlayer owner = player(words[1]);
			for (ItemStack item : owner.items) {
				console.sendMessage(owner.getName() + " has item " + item.getTypeId() + " x" + item.getAmount()
						+ " data " + item.getDurability());
			}
			console.sendMessage(owner.getName() + " has balance " + balances.getOrDefault(owner.getName(), 0.0));
			break;
		default:
			if (line.startsWith("/")) {
				dispatch(console, line);
			}
			else if (words.length > 1 && words[1].startsWith("/")) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(words[0]),
						line.substring(words[0].length() + 1));
				callEvent(event);
				if (!event.isCancelled()) dispatch(event.getPlayer(), event.getMessage());
			}
			else {
				console.sendMessage("Unknown line: " + line);
			}
		}
		return true;
	}

	private ConsolePlayer player(String name) {
		ConsolePlayer player = players.get(name.toLowerCase());
		if (player == null) throw new IllegalArgumentException("No player " + name + " has joined.");
		return player;
	}

	private static double number(String text) {
		return Double.parseDouble(text);
	}

	/**
	 * Runs "/label args..." as the plug-in command that plugin.yml names.
	 */
	private void dispatch(CommandSender sender, String text) {
		String[] words = text.substring(1).split(" ");
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(name);
		if (plugin == null) sender.sendMessage("Unknown command.");
		else plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private void callEvent(Object event) throws Exception {
		for (Handler handler : handlers) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) handler.method.invoke(handler.listener, event);
		}
	}

	/**
	 * Runs the tasks that are due, then moves on one tick.
	 */
	public void tick() {
		for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (task.next <= currentTick && tasks.get(entry.getKey()) == task) {
				task.next += task.period;
				task.runnable.run();
			}
		}
		currentTick++;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public Player getPlayer(String name) {
		// This needs the exact name, ignoring case, unlike Bukkit's getPlayer, which also matches
		// the start of an online player's name.
		return getPlayerExact(name);
	}

	@Override
	public Player getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	@Override
	public void broadcastMessage(String message) {
		// The message is printed once as a [broadcast] line, where Bukkit sends it to every online
		// player and to the console.
		out.println("[broadcast] " + message);
	}

	@Override
	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null) handlers.add(new Handler(listener, method, annotation.priority()));
		}
		handlers.sort(Comparator.comparing((Handler handler) -> handler.priority));
	}

	@Override
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		if (delay < 0) throw new IllegalArgumentException("The delay of a task cannot be negative.");
		tasks.put(++lastTaskId, new Task(runnable, currentTick + delay, period));
		return lastTaskId;
	}

	@Override
	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	@Override
	public void cancelAllTasks() {
		tasks.clear();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		T provider = (T) services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<T>(provider);
	}

	private static class Handler {
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Listener listener, Method method, EventPriority priority) {
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}

	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	/**
	 * A player who joined on the console, in "world" at 0 64 0.
	 */
	private class ConsolePlayer implements Player {
		final String name;
		final List<ItemStack> items = new ArrayList<ItemStack>();
		boolean op;
		Location location = new Location(world, 0, 64, 0);

		ConsolePlayer(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean isOp() {
			return op;
		}

		@Override
		public World getWorld() {
			return location.getWorld();
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public PlayerInventory getInventory() {
			// The inventory only collects the stacks passed to it, unmerged and without limit,
			// while Bukkit's inventory fills existing stacks and returns what does not fit.
			return stacks -> items.addAll(Arrays.asList(stacks));
		}
	}
}
