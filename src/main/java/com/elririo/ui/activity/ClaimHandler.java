package com.elririo.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elririo.ui.StringResources;

import java.lang.ref.WeakReference;

/**
 * Receives the claim outcome for ClaimCouponActivity. Every message first closes the progress
 * dialog. Code 0 then sets RESULT_OK, shows a success toast and finishes. Codes 2, 3 and 4 show
 * specific stock, limit and expiry errors, and any other code shows a generic failure. The
 * activity is held weakly, so a message that arrives after the activity is gone is dropped.
 */
class ClaimHandler
  extends Handler
{
  private WeakReference<ClaimCouponActivity> activityRef;
  
  ClaimHandler(ClaimCouponActivity activity)
  {
    activityRef = new WeakReference(activity);
  }
  
  public void handleMessage(Message message)
  {
    ClaimCouponActivity activity = activityRef.get();
    if (activity == null) {
      return;
    }
    // Dismissing the dialog before the switch covers every outcome, and nulling the field stops a
    // later message from dismissing it again.
    if ((activity.progressDialog != null) && (activity.progressDialog.isShowing()))
    {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    switch (message.what)
    {
    case 0: 
      activity.setResult(Activity.RESULT_OK);
      Toast.makeText(activity, activity.getString(StringResources.claim_coupon_succeed), Toast.LENGTH_SHORT).show();
      activity.finish();
      // Passing 0, 0 closes the screen without a transition animation.
      activity.overridePendingTransition(0, 0);
      return;
    case 2: 
      Toast.makeText(activity, activity.getString(StringResources.storage_of_stock_error), Toast.LENGTH_SHORT).show();
      return;
    case 3: 
      Toast.makeText(activity, activity.getString(StringResources.the_quantity_you_bought_exceeds_limitation), Toast.LENGTH_SHORT).show();
      return;
    case 4: 
      Toast.makeText(activity, activity.getString(StringResources.ticket_expired_or_removed), Toast.LENGTH_SHORT).show();
      return;
    default: 
      Toast.makeText(activity, activity.getString(StringResources.claim_coupon_fail), Toast.LENGTH_SHORT).show();
      return;
    }
  }
}
