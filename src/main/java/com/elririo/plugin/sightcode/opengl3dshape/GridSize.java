package com.elririo.plugin.sightcode.opengl3dshape;

//
// A grid located on a surface
//
class GridSize {
	// Instance Fields
	public int width;
	public int height;
	
	// Methods
	public GridSize(int width, int height) {
		// Fields are public and mutable; a shared instance changed by one holder changes it for
		// all.
		this.width = width;
		this.height = height;
	}

	public GridSize subtract(GridSize gs) {
		// Component-wise difference; results can be zero or negative.
		return new GridSize(width - gs.width, height - gs.height);
	}
}
