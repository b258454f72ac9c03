package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.elririo.model.store.Friend;
import com.elririo.model.store.Order;
import com.elririo.utils.settings.AppStateManager;

/**
 * Completes a successful ticket transfer. It closes the progress dialog and sets RESULT_OK, adding
 * the returned Order under "order" when the result is one, then marks the app as syncing. If any
 * activity handles the app's send-method action in this package's category, it opens that screen
 * for the first selected friend and finishes. Otherwise it calls shareToFacebook.
 */
class TransferSuccessRunnable
  implements Runnable
{
  final ConfirmTicketTransferActivity activity;
  final Object result;
  
  TransferSuccessRunnable(ConfirmTicketTransferActivity activity, Object result)
  {
    this.activity = activity;
    this.result = result;
  }
  
  public void run()
  {
    if (activity.progressDialog != null)
    {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    if ((result != null) && ((result instanceof Order))) {
      activity.setResult(Activity.RESULT_OK, new Intent("android.intent.action.VIEW").putExtra("order", (Order)result));
    } else {
      activity.setResult(Activity.RESULT_OK);
    }
    AppStateManager.getInstance().setSyncing(true);
    Intent sendIntent = new Intent("com.elririo.ui.AlertActions.SELECT_SEND_METHOD");
    sendIntent.addCategory(activity.getPackageName());
    if (activity.getPackageManager().queryIntentActivities(sendIntent, 65536).size() > 0)
    {
      sendIntent.putExtra("order", activity.order);
      // Index 0 needs selectedFriends to be non-empty, and only the first friend's id is passed as
      // the UID extra.
      sendIntent.putExtra("android.intent.extra.UID", activity.selectedFriends.get(0).getId());
      sendIntent.putExtra("message", "");
      activity.startActivity(sendIntent);
      // The activity finishes only in this branch; the Facebook branch leaves it open here.
      activity.finish();
    }
    else
    {
      activity.shareToFacebook();
    }
  }
}
