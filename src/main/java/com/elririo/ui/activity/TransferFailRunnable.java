package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.utils.TextHelper;
import com.elririo.ui.StringResources;

/**
 * Reports a failed ticket transfer: it closes the progress dialog if one is open, clears its
 * field, and then shows a short failure toast.
 */
class TransferFailRunnable
  implements Runnable
{
  final ConfirmTicketTransferActivity activity;
  
  TransferFailRunnable(ConfirmTicketTransferActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    if (activity.progressDialog != null)
    {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    Toast.makeText(activity, TextHelper.getAppString(StringResources.transfer_tickets_fail), Toast.LENGTH_SHORT).show();
  }
}
