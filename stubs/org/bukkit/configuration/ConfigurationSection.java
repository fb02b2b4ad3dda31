// Stand-in for Bukkit's ConfigurationSection: values and nested sections under dotted paths, kept in
// insertion order. A path that ends in a dot names the section itself.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * The section that holds the last key of the path, or null when one is missing and create is
	 * false.
	 */
	private ConfigurationSection parent(String[] keys, boolean create) {
		ConfigurationSection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.values.get(keys[i]);
			if (!(child instanceof ConfigurationSection)) {
				if (!create) return null;
				child = new ConfigurationSection();
				section.values.put(keys[i], child);
			}
			section = (ConfigurationSection) child;
		}
		return section;
	}

	public Object get(String path) {
		String[] keys = path.split("\\.");
		ConfigurationSection section = parent(keys, false);
		return section == null ? null : section.values.get(keys[keys.length - 1]);
	}

	/**
	 * A null value removes the path.
	 */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		ConfigurationSection section = parent(keys, value != null);
		if (value != null) section.values.put(keys[keys.length - 1], value);
		else if (section != null) section.values.remove(keys[keys.length - 1]);
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection();
		set(path, section);
		return section;
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	public boolean contains(String path) {
		return isSet(path);
	}

	/**
	 * Only this section's own keys are listed, whatever deep says: the plug-in asks for no others.
	 */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(values.keySet());
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}
}
