/*
 * Mutable 3D float vector; each operation except writeTo returns a new Vec3, leaving the receiver
 * unchanged.
 */
package com.elririo.plugin.sightcode.opengl3dshape;

//
// A 3D vector
//
class Vec3 {
	// Instance Fields
	public float x;
	public float y;
	public float z;
	
	// Methods
	public Vec3(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Stores x, y, z from pos and returns pos + 3, so calls chain to pack vertices.
	 */
	public int writeTo(float[] bufferArray, int pos) {
		bufferArray[pos++] = x;
		bufferArray[pos++] = y;
		bufferArray[pos++] = z;
		return pos;
	}
	
	public Vec3 negate() {
		return new Vec3(-x, -y, -z);
	}

	public Vec3 subtract(Vec3 v) {
		return new Vec3(x - v.x, y - v.y, z - v.z);
	}
	
	public Vec3 normalize() {
		Vec3 v = new Vec3(x, y, z);
		// A zero-length vector divides by zero, yielding NaN components.
		float d = 1.0f / (float)Math.sqrt(x * x + y * y + z * z);
		v.x *= d;
		v.y *= d;
		v.z *= d;
		return v;
	}

	public Vec3 cross(Vec3 v) {
		float nx = y * v.z - z * v.y;
		float ny = z * v.x - x * v.z;
		float nz = x * v.y - y * v.x;
		return new Vec3(nx, ny, nz);
	}
}
