/*
 * Handles the store locator's back button. When hosted inside the main alert activity it toggles
 * that parent's menu; otherwise it acts like the system back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class StoreLocatorBackClickListener implements View.OnClickListener {
  private final StoreLocatorActivity activity;

  StoreLocatorBackClickListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.getParent() != null && activity.getParent() instanceof AlertMainActivity) {
      AlertMainActivity ma = (AlertMainActivity) activity.getParent();
      ma.toggleMenu();
    } else {
      activity.onBackPressed();
    }
  }
}
