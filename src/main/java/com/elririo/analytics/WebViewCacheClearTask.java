/*
 * Clears the WebView cache for the tracker's current activity; LoginStatusCallback posts it to the
 * UI thread.
 */
package com.elririo.analytics;

import android.webkit.WebView;

class WebViewCacheClearTask implements Runnable {

    final LoginStatusCallback owner;

    WebViewCacheClearTask(LoginStatusCallback o) {
        this.owner = o;
    }

    @Override
    public void run() {
        // Reads the activity when it runs, not when it is posted.
        WebView wv = new WebView(owner.manager.activity);
        wv.clearCache(true);
    }
}
