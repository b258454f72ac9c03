package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.elririo.ui.StringResources;

/**
 * On click, shows an indeterminate, cancellable progress dialog and then starts loading gift card
 * templates. Cancelling the dialog runs GiftCardLoadCancelListener.
 */
class GiftCardLoadListener
  implements View.OnClickListener
{
  final CheckoutGiftCardActivity activity;
  
  GiftCardLoadListener(CheckoutGiftCardActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    // The dialog is stored on the activity before loadTemplates runs, so the result and failure
    // runnables can find and dismiss it.
    activity.progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(StringResources.load_giftcard_templates), true, true, new GiftCardLoadCancelListener(this));
    activity.loadTemplates();
  }
}
