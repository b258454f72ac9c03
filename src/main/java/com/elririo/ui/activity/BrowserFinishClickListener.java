/*
 * Click listener that finishes the browser activity whenever its view is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrowserFinishClickListener implements View.OnClickListener
{
    final InlineBrowserActivity activity;
    
    BrowserFinishClickListener(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
