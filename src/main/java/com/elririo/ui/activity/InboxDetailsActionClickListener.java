/*
 * Click listener that calls the details activity's onDetailsLoaded each time its view is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class InboxDetailsActionClickListener implements View.OnClickListener
{
    final InboxDetailsActivity activity;
    
    InboxDetailsActionClickListener(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.onDetailsLoaded();
    }
}
