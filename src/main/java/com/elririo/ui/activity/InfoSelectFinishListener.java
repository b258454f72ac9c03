package com.elririo.ui.activity;

import android.view.View;

/**
 * Closes the checkout info picker when the attached view is clicked.
 */
class InfoSelectFinishListener
  implements View.OnClickListener
{
  final CheckoutInfoSelectActivity activity;
  
  InfoSelectFinishListener(CheckoutInfoSelectActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.finish();
  }
}
