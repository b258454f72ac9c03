package com.elririo.ui.activity;

import android.view.View;

import com.elririo.utils.settings.AppStateManager;

/**
 * Submits the coupon claim on click, but only when AppStateManager reports that the network is
 * available; otherwise the click does nothing.
 */
class ClaimClickListener
  implements View.OnClickListener
{
  final ClaimCouponActivity activity;
  
  ClaimClickListener(ClaimCouponActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    if (AppStateManager.getInstance().isNetworkAvailable()) {
      activity.submitClaim();
    }
  }
}
