/*
 * Handles taps in the search history list, then always hides that list.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class StoreLocatorSearchItemClickListener implements AdapterView.OnItemClickListener {
  private final StoreLocatorActivity activity;

  StoreLocatorSearchItemClickListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The keyboard is hidden first, using the location result list's window token.
    activity.hideKeyboard(activity.locationResultList.getWindowToken());
    // Row 0 resets the search: it clears the box, hides the location results and, when a location
    // fix exists, searches for shops around it again.
    if (position == 0) {
      activity.searchBox.setText(null);
      activity.locationResult.setVisibility(View.GONE);
      if (activity.currentLocation != null) {
        activity.mapView.clearShopOverlays();
        activity.searchAround(activity.currentLocation);
      }
    } else {
      // Any other row holds a history keyword, which is put in the box and searched.
      activity.searchBox.setText((String)parent.getItemAtPosition(position));
      activity.searchKeyword((String)parent.getItemAtPosition(position));
    }
    activity.searchHistoryList.setVisibility(View.GONE);
  }
}
