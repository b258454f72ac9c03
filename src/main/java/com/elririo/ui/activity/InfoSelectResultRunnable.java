package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.elririo.services.ServiceRequest;

/**
 * After a picker request succeeds, clears the four service references and hides the title bar
 * progress. An address select or lookup request then ends the picker, returning selectedId as
 * "objectID" with RESULT_OK. Any other request refreshes the option list instead.
 */
class InfoSelectResultRunnable
  implements Runnable
{
  final CheckoutInfoSelectActivity activity;
  final ServiceRequest result;
  
  InfoSelectResultRunnable(CheckoutInfoSelectActivity activity, ServiceRequest result)
  {
    this.activity = activity;
    this.result = result;
  }
  
  public void run()
  {
    activity.shippingService = null;
    activity.paymentService = null;
    activity.addressLookupService = null;
    activity.addressSelectService = null;
    activity.titleBar.hideProgress();
    // The references are cleared before this branch, so neither path leaves a finished request on
    // the activity.
    if (((result instanceof com.elririo.services.shop.AddressSelectService)) || ((result instanceof com.elririo.services.shop.AddressLookupService)))
    {
      Intent intent = new Intent();
      intent.putExtra("objectID", activity.selectedId);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
      return;
    }
    activity.refreshOptions();
  }
}
