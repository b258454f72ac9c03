/*
 * Click listener that sends the view's click to the browser activity's goForward.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrowserForwardClickListener implements View.OnClickListener
{
    final InlineBrowserActivity activity;
    
    BrowserForwardClickListener(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.goForward();
    }
}
