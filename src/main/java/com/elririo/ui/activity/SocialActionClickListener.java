/*
 * On click, asks the social screen's current tab to reload its content; nothing happens while no
 * tab is set.
 */
package com.elririo.ui.activity;

import android.view.View;

/**
 * Triggers the action of the current tab.
 */
class SocialActionClickListener implements View.OnClickListener {
  private final SocialActivity activity;

  SocialActionClickListener(SocialActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.currentTab != null) {
      activity.currentTab.refreshContent();
    }
  }
}
