/*
 * Object exposed to page JavaScript. Only methods marked @JavascriptInterface are callable, and
 * goBack closes the activity.
 */
package com.elririo.ui.activity;

import android.webkit.JavascriptInterface;

final class BrowserJsBridge
{
    final InlineBrowserActivity activity;
    
    BrowserJsBridge(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @JavascriptInterface
    public void goBack()
    {
        activity.finish();
    }
}
