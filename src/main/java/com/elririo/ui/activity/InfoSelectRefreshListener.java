package com.elririo.ui.activity;

import android.view.View;

/**
 * Reloads the checkout info picker's list on click, by calling loadList with true.
 */
class InfoSelectRefreshListener
  implements View.OnClickListener
{
  final CheckoutInfoSelectActivity activity;
  
  InfoSelectRefreshListener(CheckoutInfoSelectActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.loadList(true);
  }
}
