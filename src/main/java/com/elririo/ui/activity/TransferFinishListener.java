package com.elririo.ui.activity;

import android.view.View;

/**
 * Closes the ticket transfer confirmation screen when the attached view is clicked.
 */
class TransferFinishListener
  implements View.OnClickListener
{
  final ConfirmTicketTransferActivity activity;
  
  TransferFinishListener(ConfirmTicketTransferActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.finish();
  }
}
