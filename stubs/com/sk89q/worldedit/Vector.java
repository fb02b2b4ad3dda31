// Stand-in for WorldEdit 6's Vector: a point given by three coordinates.
package com.sk89q.worldedit;

public class Vector {
	private final double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getZ() {
		return z;
	}

	public BlockVector toBlockVector() {
		return new BlockVector(x, y, z);
	}
}
