/*
 * Close button for the inline browser.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrowserCloseClickListener implements View.OnClickListener
{
    final InlineBrowserActivity activity;
    
    BrowserCloseClickListener(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        // When the browser is hosted inside an AlertMainActivity parent, close toggles that
        // parent's menu instead of finishing. Otherwise the activity finishes.
        if (activity.getParent() != null && (activity.getParent() instanceof AlertMainActivity))
        {
            ((AlertMainActivity)activity.getParent()).toggleMenu();
        }
        else
        {
            activity.finish();
        }
    }
}
