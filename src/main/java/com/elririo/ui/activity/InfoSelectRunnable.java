package com.elririo.ui.activity;

/**
 * Redraws the picker's option list by calling refreshOptions on the activity.
 */
class InfoSelectRunnable
  implements Runnable
{
  final CheckoutInfoSelectActivity activity;
  
  InfoSelectRunnable(CheckoutInfoSelectActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    activity.refreshOptions();
  }
}
