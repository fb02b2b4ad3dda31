// Stand-in for WorldEdit 6's Selection: the cuboid between two corners a player picked.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;

public class Selection {
	private final Vector min, max;

	public Selection(double x1, double y1, double z1, double x2, double y2, double z2) {
		min = new Vector(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
		max = new Vector(Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
	}

	/**
	 * The smaller corner on each axis.
	 */
	public Vector getNativeMinimumPoint() {
		return min;
	}

	/**
	 * The larger corner on each axis.
	 */
	public Vector getNativeMaximumPoint() {
		return max;
	}
}
