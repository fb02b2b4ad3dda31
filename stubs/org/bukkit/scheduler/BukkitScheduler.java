// Stand-in for Bukkit's BukkitScheduler: repeating tasks run on the server thread, counted in
// ticks, 20 a second; host.ConsoleServer implements it. A negative delay throws
// IllegalArgumentException.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
	int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period);

	void cancelTask(int taskId);

	void cancelAllTasks();
}
