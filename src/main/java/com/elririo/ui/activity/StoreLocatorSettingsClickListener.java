/*
 * Dialog button handler that opens the system location-source settings screen so the user can turn
 * location on; it does not check which button was pressed.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class StoreLocatorSettingsClickListener implements DialogInterface.OnClickListener {
  private final StoreLocatorActivity activity;

  StoreLocatorSettingsClickListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    activity.startActivity(intent);
  }
}
