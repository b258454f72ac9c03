/*
 * Mutable RGB value that ColorConvert.hslToRgb fills; its fields start at 0.
 */
package com.elririo.plugin.fractal.model;

/**
 * A color with red, green and blue in [0,1].
 */
public class Rgb {
    public float red;
    public float green;
    public float blue;
}
