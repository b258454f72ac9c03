/*
 * Click listener that forwards any click on its view to the browser activity's showValidation.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrowserCopyClickListener implements View.OnClickListener
{
    final InlineBrowserActivity activity;
    
    BrowserCopyClickListener(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.showValidation();
    }
}
