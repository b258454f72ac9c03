package com.elririo.ui.activity;

import android.view.View;

/**
 * Closes the claim coupon screen when the attached view is clicked.
 */
class ClaimFinishListener
  implements View.OnClickListener
{
  final ClaimCouponActivity activity;
  
  ClaimFinishListener(ClaimCouponActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.finish();
  }
}
