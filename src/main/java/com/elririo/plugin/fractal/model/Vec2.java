/*
 * Mutable pair of floats, set by the constructor and open to direct change afterwards.
 */
package com.elririo.plugin.fractal.model;

/**
 * A point in the plane, such as the fractal's center.
 */
public class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
