// Stand-in for WorldEdit 6's BlockVector: the vector of a block.
package com.sk89q.worldedit;

public class BlockVector extends Vector {
	public BlockVector(double x, double y, double z) {
		super(x, y, z);
	}
}
