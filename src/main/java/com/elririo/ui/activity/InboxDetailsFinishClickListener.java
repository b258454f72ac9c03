/*
 * Click listener that finishes the details activity when its view is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class InboxDetailsFinishClickListener implements View.OnClickListener
{
    final InboxDetailsActivity activity;
    
    InboxDetailsFinishClickListener(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
