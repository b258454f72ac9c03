package com.elririo.plugin.sightcode.opengl3dshape;

//
// Quad Surface (special case, includes texture coordinates for
// testing texturing).
//
public class QuadSurface extends ParametricSurface {
	//
	// Instance Fields
	//
	private UvPoint size;
	
	//
	// Methods
	//
	
	// Constructors
	public QuadSurface(float width, float height) {
		this.size = new UvPoint(width, height);
		UvPoint textureScale = new UvPoint(1, 1);
		// A 2 x 2 sample grid is a single cell, the four corners of the quad over a unit domain.
		configure(new GridSize(2, 2), new UvPoint(1, 1), textureScale);
	}

	// Overrides
	@Override
	public Vec3 evaluate(UvPoint p) {
		// Centers the quad on the origin: u = 0 maps to -width/2 and u = 1 to +width/2.
		float x = (float)((p.u - 0.5) * size.u);
		float y = (float)((p.v - 0.5) * size.v);
		float z = 0;
		return new Vec3(x, y, z);
	}
}
