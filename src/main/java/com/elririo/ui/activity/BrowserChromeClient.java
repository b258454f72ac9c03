/*
 * WebView chrome client that calls the browser activity's updateProgress on every progress change.
 * The newProgress value itself is not passed along.
 */
package com.elririo.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient
{
    final InlineBrowserActivity activity;
    
    BrowserChromeClient(InlineBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        activity.updateProgress();
    }
}
