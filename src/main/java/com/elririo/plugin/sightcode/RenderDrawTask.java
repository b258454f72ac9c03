/*
 * A Runnable that calls onFrameUpdate on the renderer's listener when run; onDrawFrame posts it
 * through the renderer's Handler.
 */
package com.elririo.plugin.sightcode;

class RenderDrawTask implements Runnable {
    final SightRenderer renderer;

    RenderDrawTask(SightRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.listener.onFrameUpdate();
    }

}
