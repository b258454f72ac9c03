/*
 * Toggles the top search bar on each click. A visible bar becomes gone, and a bar that is
 * invisible or gone becomes visible.
 */
package com.elririo.ui.activity;

import android.view.View;

/**
 * Toggles search text field with button.
 */
class StoreLocatorToggleClickListener implements View.OnClickListener {
  private StoreLocatorActivity activity;

  StoreLocatorToggleClickListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    if (activity.topSearchBar.getVisibility() == View.VISIBLE) {
      activity.topSearchBar.setVisibility(View.GONE);
    } else {
      activity.topSearchBar.setVisibility(View.VISIBLE);
    }
  }

}
