package com.elririo.plugin.sightcode.opengl3dshape;

//
// A point on a surface
//
class UvPoint
{
	// Instance Fields
	public float u;
	public float v;

	// Methods

	public UvPoint(float u, float v)
	{
		this.u = u;
		this.v = v;
	}

	public int writeTo(float[] bufferArray, int pos)
	{
		// Writes two floats at pos and returns the next free position for chaining.
		bufferArray[pos++] = u;
		bufferArray[pos++] = v;
		return pos;
	}
}
