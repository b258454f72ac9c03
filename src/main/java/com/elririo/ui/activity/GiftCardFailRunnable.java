package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.services.WalletRequest;
import com.elririo.ui.StringResources;

/**
 * Cleans up after a failed gift card request, choosing the steps by the request's type. A wallet
 * request stops the loading view. A store item request closes the progress dialog, clears its
 * field and shows a short template load error toast. Any other request type does nothing.
 */
class GiftCardFailRunnable
  implements Runnable
{
  final CheckoutGiftCardActivity activity;
  final ServiceRequest result;
  
  GiftCardFailRunnable(CheckoutGiftCardActivity activity, ServiceRequest result)
  {
    this.activity = activity;
    this.result = result;
  }
  
  public void run()
  {
    if ((result instanceof WalletRequest))
    {
      activity.loadingView.stopLoading();
    }
    else if ((result instanceof StoreItemService))
    {
      if (activity.progressDialog != null)
      {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
      }
      Toast.makeText(activity, StringResources.load_giftcard_templates_fail, Toast.LENGTH_SHORT).show();
    }
  }
}
