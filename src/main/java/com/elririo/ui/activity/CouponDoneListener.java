package com.elririo.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Click listener that hides the soft keyboard and then closes the coupon screen.
 */
class CouponDoneListener
  implements View.OnClickListener
{
  final CheckoutCouponActivity activity;
  
  CouponDoneListener(CheckoutCouponActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    View focus = activity.getCurrentFocus();
    if (focus != null) {
      ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
    // The keyboard is hidden before finishing, because the focused window token is needed to hide
    // it; with no focused view there is no keyboard to hide.
    activity.finish();
  }
}
