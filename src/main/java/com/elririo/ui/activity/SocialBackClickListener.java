package com.elririo.ui.activity;

import android.view.View;

/**
 * Toggles the main menu, or closes the screen when it is not inside the main view.
 */
class SocialBackClickListener implements View.OnClickListener {
  private final SocialActivity activity;

  SocialBackClickListener(SocialActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // When hosted inside AlertMainActivity, back opens or closes the menu instead of leaving the
    // screen.
    if (activity.getParent() != null && activity.getParent() instanceof AlertMainActivity) {
      AlertMainActivity ma = (AlertMainActivity) activity.getParent();
      ma.toggleMenu();
    } else {
      activity.finish();
    }
  }
}
