/*
 * Clears the WebView cache, all cookies and the Facebook web-dialog token store for an activity.
 */
package com.elririo.analytics;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

class CacheClearTask implements Runnable {

    final AlertTracker manager;
    final Activity activity;

    CacheClearTask(AlertTracker a, Activity fromActivity) {
        this.manager = a;
        this.activity = fromActivity;
    }

    @Override
    public void run() {
        // Must run on the UI thread; logout and prepareLogin post it there.
        WebView wv = new WebView(activity);
        wv.clearCache(true);

        // The sync manager is created before removing cookies.
        CookieSyncManager.createInstance(activity).sync();
        CookieManager.getInstance().removeAllCookie();
        manager.clearTokenStore();
    }
}
