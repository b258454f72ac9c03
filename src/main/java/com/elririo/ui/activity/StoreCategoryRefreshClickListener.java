/*
 * Reloads the category screen's items on click by calling fetchItems with its flag set to true.
 */
package com.elririo.ui.activity;

import android.view.View;

class StoreCategoryRefreshClickListener implements View.OnClickListener {
  private final StoreCategoryActivity activity;

  StoreCategoryRefreshClickListener(StoreCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.fetchItems(true);
  }
}
