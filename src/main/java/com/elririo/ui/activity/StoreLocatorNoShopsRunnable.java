/*
 * Sets the shop list's empty view to show the no-shops message. The list is looked up by the
 * platform's standard list id each time this runs.
 */
package com.elririo.ui.activity;

import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class StoreLocatorNoShopsRunnable implements Runnable {
  private final StoreLocatorActivity activity;

  StoreLocatorNoShopsRunnable(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    ListView lv = (ListView) activity.findViewById(android.R.id.list);
    ViewUtils.setEmptyViewMessageRes(lv, StringResources.no_shops, false);
  }
}
