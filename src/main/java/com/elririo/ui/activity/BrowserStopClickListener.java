/*
 * Click listener that forwards any click on its view to the browser activity's cancelLoad.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrowserStopClickListener implements View.OnClickListener
{
    final InlineBrowserActivity activity;
    
    BrowserStopClickListener(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.cancelLoad();
    }
}
