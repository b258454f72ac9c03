package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * When the claim progress dialog is cancelled, this cancels the activity's running claim request,
 * if there is one, and clears the field.
 */
class ClaimCancelListener
  implements DialogInterface.OnCancelListener
{
  final ClaimCouponActivity activity;
  
  ClaimCancelListener(ClaimCouponActivity activity)
  {
    this.activity = activity;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    if (activity.claimService != null)
    {
      activity.claimService.cancel();
      activity.claimService = null;
    }
  }
}
