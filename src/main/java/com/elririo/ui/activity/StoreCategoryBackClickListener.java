/*
 * Makes the category screen's back button behave like the system back key by delegating to
 * onBackPressed.
 */
package com.elririo.ui.activity;

import android.view.View;

class StoreCategoryBackClickListener implements View.OnClickListener {
  private final StoreCategoryActivity activity;

  StoreCategoryBackClickListener(StoreCategoryActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.onBackPressed();
  }
}
