/*
 * Dialog button handler that turns off the map's my-location display; it does not check which
 * button was pressed.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * Disables my location on the map.
 */
class StoreLocatorLocationDeniedListener implements DialogInterface.OnClickListener {
  private final StoreLocatorActivity activity;

  StoreLocatorLocationDeniedListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.mapView.setEnableMyLocation(false);
  }
}
