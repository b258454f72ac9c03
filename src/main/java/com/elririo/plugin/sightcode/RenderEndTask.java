/*
 * A Runnable that calls onRenderStopped on the renderer's listener when run.
 */
package com.elririo.plugin.sightcode;

class RenderEndTask implements Runnable {
		final SightRenderer renderer;

		RenderEndTask(SightRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public void run() {
			renderer.listener.onRenderStopped();
		}
	}
