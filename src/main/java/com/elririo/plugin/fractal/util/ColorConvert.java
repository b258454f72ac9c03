/*
 * Static converters between RGB and HSL using the standard HSL formulas, each returning a new Hsl
 * or Rgb; hslToRgb relies on hueToChannel to compute each channel from a shifted hue.
 */
package com.elririo.plugin.fractal.util;

import com.elririo.plugin.fractal.model.Hsl;
import com.elririo.plugin.fractal.model.Rgb;

/**
 * Converts colors between RGB and HSL, all components in [0,1].
 */
public final class ColorConvert {

    private ColorConvert() {
    }

    public static Hsl rgbToHsl(float red, float green, float blue) {
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        Hsl hsl = new Hsl();
        hsl.lightness = (max + min) / 2f;
        float delta = max - min;
        // Equal channels mean gray, and returning here also avoids dividing by zero below: hue and
        // saturation stay 0, so (0.5, 0.5, 0.5) sets only lightness 0.5.
        if (delta == 0f) {
            return hsl;
        }
        hsl.saturation = hsl.lightness > 0.5f ? delta / (2f - max - min) : delta / (max + min);
        float hue;
        if (max == red) {
            // Adding 6 when green is below blue keeps the hue positive: (1, 0, 0.5) gives (0 -
            // 0.5) / 1 + 6 = 5.5, then 5.5 / 6 ≈ 0.917.
            hue = (green - blue) / delta + (green < blue ? 6f : 0f);
        } else if (max == green) {
            hue = (blue - red) / delta + 2f;
        } else {
            hue = (red - green) / delta + 4f;
        }
        hsl.hue = hue / 6f;
        return hsl;
    }

    public static Rgb hslToRgb(float hue, float saturation, float lightness) {
        Rgb rgb = new Rgb();
        if (saturation == 0f) {
            rgb.red = rgb.green = rgb.blue = lightness;
            return rgb;
        }
        // For (0, 1, 0.5), q = 0.5 * 2 = 1 and p = 0; red uses t = 1/3 and gets q = 1, green uses
        // t = 0 and gets 0, and blue's t = -1/3 wraps to 2/3 and gets p = 0, giving pure red.
        float q = lightness < 0.5f ? lightness * (1f + saturation) : lightness + saturation - lightness * saturation;
        float p = 2f * lightness - q;
        rgb.red = hueToChannel(p, q, hue + 1f / 3f);
        rgb.green = hueToChannel(p, q, hue);
        rgb.blue = hueToChannel(p, q, hue - 1f / 3f);
        return rgb;
    }

    private static float hueToChannel(float p, float q, float t) {
        // A single wrap moves t into [0, 1], which covers the offsets of ±1/3 that hslToRgb adds
        // to a hue in [0, 1].
        if (t < 0f) t += 1f;
        if (t > 1f) t -= 1f;
        if (t < 1f / 6f) return p + (q - p) * 6f * t;
        if (t < 1f / 2f) return q;
        if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6f;
        return p;
    }
}
