package com.elririo.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ZoomButtonsController;

/**
 * Gets event from user action.
 */
class StoreLocatorMapGestureListener extends GestureDetector.SimpleOnGestureListener
  implements ZoomButtonsController.OnZoomListener {
  private final StoreLocatorActivity activity;

  StoreLocatorMapGestureListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    return super.onDoubleTap(e);
  }

  /**
   * This fires on every scroll step, so a search is started repeatedly while dragging.
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    activity.searchMapCenter();
    return super.onScroll(e1, e2, distanceX, distanceY);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Updates search result with current zoom level and bound.
    activity.searchMapCenter();
    return super.onFling(e1, e2, velocityX, velocityY);
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    // Do nothing.
  }

  /**
   * Zooming in needs no new search; zooming out shows more area, so it triggers one.
   */
  @Override
  public void onZoom(boolean zoomIn) {
    // Update shop in new zoom level when user zooms out the map.
    if (!zoomIn) {
      activity.searchMapCenter();
    }
  }
}
