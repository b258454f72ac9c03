/*
 * Shows the store locator's search history list on click; the search-action and history-row
 * handlers hide it again.
 */
package com.elririo.ui.activity;

import android.view.View;

/**
 * Shows the search history list.
 */
class StoreLocatorSearchClickListener implements View.OnClickListener {

  private StoreLocatorActivity activity;

  StoreLocatorSearchClickListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.searchHistoryList.setVisibility(View.VISIBLE);

  }

}
