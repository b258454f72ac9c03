/*
 * Mutable HSL value that ColorConvert.rgbToHsl fills; its fields start at 0.
 */
package com.elririo.plugin.fractal.model;

/**
 * A color as hue, saturation and lightness, each in [0,1].
 */
public class Hsl {
    public float hue;
    public float saturation;
    public float lightness;
}
