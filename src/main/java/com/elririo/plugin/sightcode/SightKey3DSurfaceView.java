/*
 * Configures a GLSurfaceView for OpenGL ES 2 with a custom context factory and a SightRenderer. It
 * then forwards refresh and stop requests to that renderer on the GL thread through queueEvent.
 * start must run before anything else has an effect; until then renderer is null, and the other
 * methods do nothing or return 0.
 */
package com.elririo.plugin.sightcode;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.elririo.plugin.sightcode.opengl3dshape.ContextCallback;
import com.elririo.plugin.sightcode.opengl3dshape.EglContextFactory;

/**
 * GL surface of the 3D sight key: an OpenGL ES 2 context (reported to the context callback) drawn
 * by a SightRenderer seeded with the ticket.
 */
public class SightKey3DSurfaceView extends GLSurfaceView {

    private SightRenderer renderer;

    public SightKey3DSurfaceView(Context context) {
        super(context);
    }

    public SightKey3DSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Context context, int seed, long ticketId, FrameListener frameListener,
            ContextCallback contextCallback, SurfaceConfig config) {
        // GLSurfaceView requires the client version and context factory to be set before
        // setRenderer, and setRenderer may be called only once, so start must not be repeated on
        // one view.
        setEGLContextClientVersion(2);
        setEGLContextFactory(new EglContextFactory(contextCallback));
        renderer = new SightRenderer(context, seed, ticketId, frameListener, config);
        setRenderer(renderer);
    }

    /**
     * Makes the renderer rebuild the key for the ticket's next window.
     */
    public void refreshKey() {
        if (renderer != null) {
            // GL calls are valid only on the GL thread, hence queueEvent rather than a direct
            // call.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.updateSurfaceSize();
                }
            });
        }
    }

    /**
     * Frees the textures and pauses the GL thread.
     */
    public void stop() {
        if (renderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.releaseTextures();
                }
            });
            onPause();
        }
    }

    /**
     * The renderer's clock in seconds; the countdown takes its place in the 600-second window.
     */
    public double getClockSeconds() {
        return renderer != null ? renderer.getTime() : 0;
    }
}
