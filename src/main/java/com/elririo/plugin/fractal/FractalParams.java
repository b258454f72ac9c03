package com.elririo.plugin.fractal;

import com.elririo.plugin.fractal.model.Vec2;
import com.elririo.plugin.fractal.model.Vec3;

/**
 * Defaults are center (0,0), scale 1 and 120 iterations.
 */
public class FractalParams {
    public Vec2 center = new Vec2(0,0);
    public float scale = 1;
    public int iterations = 120;

    /**
     * Creates FractalParams instance using settings vector
     * @param settings xy=center, z=scale
     * @return new instance of filled in FractalParams
     */
    public static FractalParams fromSettings(Vec3 settings) {
        // Iterations keep the default of 120; only center and scale come from the settings.
        FractalParams params = new FractalParams();
        params.center = new Vec2(settings.x, settings.y);
        params.scale = settings.z;
        return params;
    }
}
