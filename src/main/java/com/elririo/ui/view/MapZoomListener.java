/*
 * Handles the built-in zoom buttons by zooming the map's controller one level in or out, then
 * passing the direction on to the map's zoom listener, if one is set.
 */
package com.elririo.ui.view;

import android.widget.ZoomButtonsController;

class MapZoomListener implements ZoomButtonsController.OnZoomListener {
	final InteractiveMapView map;

	MapZoomListener(InteractiveMapView map) {
		this.map = map;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onZoom(boolean zoomIn) {
		if (zoomIn) {
			map.getController().zoomIn();
		} else {
			map.getController().zoomOut();
		}
		if (map.zoomListener != null) {
			map.zoomListener.onZoom(zoomIn);
		}
	}
}
