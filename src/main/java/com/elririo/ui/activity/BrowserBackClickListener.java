/*
 * Click listener that sends the view's click to the browser activity's goBack.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrowserBackClickListener implements View.OnClickListener
{
    final InlineBrowserActivity activity;
    
    BrowserBackClickListener(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.goBack();
    }
}
