package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the selected gift card under the "order" extra with RESULT_OK and then finishes. With
 * nothing selected, the result is still RESULT_OK, but the intent carries no extra.
 */
class GiftCardSelectListener
  implements View.OnClickListener
{
  final CheckoutGiftCardActivity activity;
  
  GiftCardSelectListener(CheckoutGiftCardActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    Intent intent = new Intent();
    if (activity.selectedItem != null) {
      intent.putExtra("order", activity.selectedItem.getGiftCard());
    }
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
