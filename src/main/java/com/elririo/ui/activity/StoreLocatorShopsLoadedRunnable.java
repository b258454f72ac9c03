/*
 * Shows the shops from a finished search, or shows the no-shops message in the list's empty view
 * when the result is null or an empty list.
 */
package com.elririo.ui.activity;

import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

import java.util.List;

class StoreLocatorShopsLoadedRunnable implements Runnable {
  private final StoreLocatorActivity activity;
  private final Object result;

  StoreLocatorShopsLoadedRunnable(StoreLocatorActivity activity, Object result) {
    this.activity = activity;
    this.result = result;
  }

  @Override public void run() {
    // A non-null result is cast to List, so any other type throws ClassCastException.
    if (result != null && ((List) result).size() != 0) {
      activity.showShops((List) result);
    } else {
      ListView lv = (ListView) activity.findViewById(android.R.id.list);
      ViewUtils.setEmptyViewMessageRes(lv, StringResources.no_shops, false);
    }
  }
}
