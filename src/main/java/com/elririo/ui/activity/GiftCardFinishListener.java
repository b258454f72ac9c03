package com.elririo.ui.activity;

import android.view.View;

/**
 * Closes the gift card checkout screen when the attached view is clicked.
 */
class GiftCardFinishListener
  implements View.OnClickListener
{
  final CheckoutGiftCardActivity activity;
  
  GiftCardFinishListener(CheckoutGiftCardActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.finish();
  }
}
