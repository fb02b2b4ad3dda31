// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, each printing as § and its code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), BLUE('9'), DARK_PURPLE('5'), RED('c'), AQUA('b');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
