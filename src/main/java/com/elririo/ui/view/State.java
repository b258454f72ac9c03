package com.elririo.ui.view;

/**
 * Package-private; only classes in com.elririo.ui.view can use these values.
 */
enum State {
	NONE, 
	DRAG, 
	ZOOM;
}
