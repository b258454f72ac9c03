package com.elririo.ui.view;

/**
 * Zoom modes of the event map.
 *
 */
enum ZoomMode {NONE, ZOOM_IN, ZOOM_OUT}
