/*
 * A background thread that clears the renderer's ready flag, loads the textures for its sourceId,
 * and then sets ready again.
 */
package com.elririo.plugin.sightcode;

class RenderThread extends Thread {
		final SightRenderer renderer;

		RenderThread(SightRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public void run() {
			renderer.ready = false;
			renderer.textureLoader.loadTextures(renderer.sourceId);
			renderer.ready = true;
		}
	}
