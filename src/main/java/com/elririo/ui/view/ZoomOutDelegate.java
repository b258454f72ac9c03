/*
 * Receives zoom events from ZoomTouchListener; an onGestureEnd result of true stops the view's own
 * scale and translation correction for that gesture.
 */
package com.elririo.ui.view;

import android.graphics.Matrix;

public interface ZoomOutDelegate {

  public boolean onGestureEnd(Matrix baseMatrix, float minScale,
      ZoomMode zoomMode);

  public void onZoom(float scale, float minScale);

  public void onGestureStart();
}
