/*
 * Click listener that forwards any click on its view to the browser activity's reloadPage.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrowserRefreshClickListener implements View.OnClickListener
{
    final InlineBrowserActivity activity;
    
    BrowserRefreshClickListener(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.reloadPage();
    }
}
