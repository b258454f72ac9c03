package com.elririo.ui.activity;

import android.view.View;

import com.elririo.ui.view.ShopCheckoutGiftCardItemView;

/**
 * Keeps at most one gift card item selected. Clicking the selected item toggles it and clears the
 * selection if it is no longer selected. Clicking another item toggles both it and the previous
 * selection, then makes it the selection.
 */
class GiftCardItemClickListener
  implements View.OnClickListener
{
  final CheckoutGiftCardActivity activity;
  final ShopCheckoutGiftCardItemView item;
  
  GiftCardItemClickListener(CheckoutGiftCardActivity activity, ShopCheckoutGiftCardItemView item)
  {
    this.activity = activity;
    this.item = item;
  }
  
  public void onClick(View view)
  {
    if (item == activity.selectedItem)
    {
      item.toggle();
      if (!item.isSelected()) {
        activity.selectedItem = null;
      }
    }
    else
    {
      item.toggle();
      if (activity.selectedItem != null) {
        activity.selectedItem.toggle();
      }
      activity.selectedItem = item;
    }
  }
}
