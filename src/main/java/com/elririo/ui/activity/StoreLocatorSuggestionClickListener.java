package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Display search results on google map.
 */
class StoreLocatorSuggestionClickListener implements android.widget.AdapterView.OnItemClickListener {

  private final StoreLocatorActivity activity;

  StoreLocatorSuggestionClickListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The result list and search box are cleared before the map moves.
    activity.locationResult.setVisibility(View.GONE);
    activity.searchBox.setText(null);
    // Ensures we have good zoom level when showing search result on map.
    if (activity.mapView.getZoomLevel() < 11) {
      activity.mapView.getController().setZoom(11);
    }
    PlaceResult pr = (PlaceResult) activity.locationAdapter.getItem(position);
    if (pr != null) {
      // Displays search result.
      activity.showSearchResult(pr);
    }
  }
}
