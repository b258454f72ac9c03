package com.elririo.ui.activity;

import android.view.View;

/**
 * Closes the coupon checkout screen on click, without hiding the keyboard first as the done
 * listener does.
 */
class CouponFinishListener
  implements View.OnClickListener
{
  final CheckoutCouponActivity activity;
  
  CouponFinishListener(CheckoutCouponActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.finish();
  }
}
