// Stand-in for Bukkit's ServicesManager: finds the provider of a service such as Vault's economy.
package org.bukkit.plugin;

public interface ServicesManager {
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
