package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * When the template loading dialog is cancelled, this reaches the activity through the owning load
 * listener, cancels its pending request if one exists, and clears the field.
 */
class GiftCardLoadCancelListener
  implements DialogInterface.OnCancelListener
{
  final GiftCardLoadListener parentListener;
  
  GiftCardLoadCancelListener(GiftCardLoadListener parentListener)
  {
    this.parentListener = parentListener;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    if (parentListener.activity.pendingRequest != null)
    {
      parentListener.activity.pendingRequest.cancel();
      parentListener.activity.pendingRequest = null;
    }
  }
}
