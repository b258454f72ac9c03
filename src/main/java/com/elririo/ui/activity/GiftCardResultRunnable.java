package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.store.StoreItem;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.services.WalletRequest;

import java.util.List;

/**
 * Applies a successful gift card request to the activity, choosing the steps by the request's
 * type. A wallet request stops loading, clears and hides the status view, and shows the gift cards
 * from the payload list. A store item request closes the progress dialog and opens
 * LinkGiftCardActivity with the payload as the "item" extra. Any other request type does nothing.
 */
class GiftCardResultRunnable
  implements Runnable
{
  final CheckoutGiftCardActivity activity;
  final Object payload;
  final ServiceRequest result;
  
  GiftCardResultRunnable(CheckoutGiftCardActivity activity, ServiceRequest result, Object payload)
  {
    this.activity = activity;
    this.result = result;
    this.payload = payload;
  }
  
  public void run()
  {
    if ((result instanceof WalletRequest))
    {
      activity.loadingView.stopLoading();
      activity.statusView.showMessage("");
      activity.statusView.setVisibility(View.GONE);
      activity.showGiftCards((List)payload);
    }
    else if ((result instanceof StoreItemService))
    {
      if (activity.progressDialog != null)
      {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
      }
      Intent intent = new Intent(activity, LinkGiftCardActivity.class);
      intent.putExtra("item", (StoreItem)payload);
      // Request code 0 identifies the link screen's result when it returns to this activity.
      activity.startActivityForResult(intent, 0);
    }
  }
}
