package com.elririo.plugin.sightcode.opengl3dshape;

/**
 * The Interface ContextCallback.
 */
public interface ContextCallback {
    
    /**
     * On context created.
     */
    void onContextCreated();

    /**
     * On context destroyed.
     */
    void onContextDestroyed();
}
