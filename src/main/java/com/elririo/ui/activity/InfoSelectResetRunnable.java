package com.elririo.ui.activity;

/**
 * Clears the picker's four service references and hides the title bar progress, leaving the list
 * and the result unchanged.
 */
class InfoSelectResetRunnable
  implements Runnable
{
  final CheckoutInfoSelectActivity activity;
  
  InfoSelectResetRunnable(CheckoutInfoSelectActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    activity.shippingService = null;
    activity.paymentService = null;
    activity.addressLookupService = null;
    activity.addressSelectService = null;
    activity.titleBar.hideProgress();
  }
}
