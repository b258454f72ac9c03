/*
 * GLSurfaceView that asks for an OpenGL ES 2.0 context and installs a FractalRenderer configured
 * with the fractal data, vertex shader and fragment shader raw resources. Both constructors do the
 * same setup. onPause and onResume forward to GLSurfaceView only when the paused flag actually
 * changes, so a repeated call of either one is ignored.
 */
package com.elririo.plugin.fractal;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.elririo.ui.Raw;

public class FractalSurfaceView extends GLSurfaceView {

    private FractalRenderer renderer;
    private boolean paused = false;
    private Context context;

    public FractalSurfaceView(Context context) {
        super(context);
        // Must be called before setRenderer, because GLSurfaceView rejects a client version change
        // once a renderer is set.
        setEGLContextClientVersion(2);
        this.context = context;
        setRenderer(renderer = new FractalRenderer(context, new RenderConfig(Raw.fractal_dat, Raw.fractal_vsh, Raw.fractal_fsh)));
    }

    public FractalSurfaceView(Context context, AttributeSet set) {
        super(context, set);
        setEGLContextClientVersion(2);
        this.context = context;
        setRenderer(renderer = new FractalRenderer(context, new RenderConfig(Raw.fractal_dat, Raw.fractal_vsh, Raw.fractal_fsh)));
    }

    /**
     * Returns the renderer created in the constructor, so callers can reach the same instance that
     * draws this view.
     */
    public FractalRenderer getRender() {
        return renderer;
    }

    @Override
    public void onPause() {
        if(!paused) {
            super.onPause();
            paused = true;
        }
    }

    @Override
    public void onResume() {
        if(paused) {
            super.onResume();
            paused = false;
        }
    }
}
