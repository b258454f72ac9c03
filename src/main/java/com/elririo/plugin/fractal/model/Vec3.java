/*
 * Mutable triple of floats with public fields that start at 0.
 */
package com.elririo.plugin.fractal.model;

/**
 * Three floats, as stored in the fractal data: center x, y and scale.
 */
public class Vec3 {
    public float x;
    public float y;
    public float z;
}
