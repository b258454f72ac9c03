package com.elririo.ui.activity;

import com.elririo.utils.settings.AppStateManager;
import com.google.android.maps.GeoPoint;

/**
 * Updates current location and search for near-by shops at current locations.
 */
class StoreLocatorLocationChangedRunnable implements Runnable {
  private final StoreLocatorActivity activity;
  private final GeoPoint point;

  StoreLocatorLocationChangedRunnable(StoreLocatorActivity activity, GeoPoint p) {
    this.activity = activity;
    point = p;
  }

  @Override public void run() {
    // The adapter gets the new point first, before any search runs.
    if (activity.shopAdapter != null) {
      activity.shopAdapter.setLocation(point);
    }
    // Searches around the new location on the first fix, or when no shop is selected.
    if ((activity.currentLocation == null && activity.myLocation) ||
        (AppStateManager.getInstance().getShop() == null && activity.shop == null)) {
      activity.mapView.clearShopOverlays();
      activity.searchAround(point);
    }
    // Stored last so the null check above can detect the first fix.
    activity.currentLocation = point;
  }
}
