package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * When the transfer progress dialog is cancelled, this cancels the running ticket transfer
 * request, if there is one, and clears the field on the activity.
 */
class TransferCancelListener
  implements DialogInterface.OnCancelListener
{
  final ConfirmTicketTransferActivity activity;
  
  TransferCancelListener(ConfirmTicketTransferActivity activity)
  {
    this.activity = activity;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    if (activity.transferService != null)
    {
      activity.transferService.cancel();
      activity.transferService = null;
    }
  }
}
