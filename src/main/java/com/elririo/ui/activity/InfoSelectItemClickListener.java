package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Routes list taps in the checkout info picker. The trailing add row, which exists only when
 * showDefaultOption is set, starts a new pick. Any other row goes to onItemPicked with its
 * position.
 */
class InfoSelectItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CheckoutInfoSelectActivity activity;
  
  InfoSelectItemClickListener(CheckoutInfoSelectActivity activity)
  {
    this.activity = activity;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if ((activity.showDefaultOption) && (activity.optionAdapter.getItemViewType(position) == 1))
    {
      activity.startPick();
      return;
    }
    activity.onItemPicked(parent, position);
  }
}
