package com.elririo.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elririo.ui.StringResources;

import java.lang.ref.WeakReference;

/**
 * Handler for claim results that holds the activity weakly. message.what is the result code.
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
    ClaimCouponActivity activity = (ClaimCouponActivity)activityRef.get();
    if (activity == null) {
      return;
    }
    // The progress dialog is closed for every result code before the outcome is shown.
    if ((activity.progressDialog != null) && (activity.progressDialog.isShowing()))
    {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    switch (message.what)
    {
    // Code 0 is success: the result is set to OK and the screen closes without an animation.
    case 0: 
      activity.setResult(-1);
      Toast.makeText(activity, activity.getString(StringResources.claim_coupon_succeed), 0).show();
      activity.finish();
      activity.overridePendingTransition(0, 0);
      return;
    case 2: 
      Toast.makeText(activity, activity.getString(StringResources.storage_of_stock_error), 0).show();
      return;
    case 3: 
      Toast.makeText(activity, activity.getString(StringResources.the_quantity_you_bought_exceeds_limitation), 0).show();
      return;
    case 4: 
      Toast.makeText(activity, activity.getString(StringResources.ticket_expired_or_removed), 0).show();
      return;
    // Code 1 and any other unlisted code show the generic failure message.
    default: 
      Toast.makeText(activity, activity.getString(StringResources.claim_coupon_fail), 0).show();
      return;
    }
  }
}
