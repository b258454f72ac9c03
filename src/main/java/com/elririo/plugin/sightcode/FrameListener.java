/*
 * Callbacks the renderer posts when a texture load finishes and when rendering stops.
 */
package com.elririo.plugin.sightcode;

public interface FrameListener {
	void onFrameUpdate();

	void onRenderStopped();
}
