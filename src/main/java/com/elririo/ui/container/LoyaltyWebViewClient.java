/*
 * Keeps back-side navigation inside the WebView and mirrors page loading on the loyalty title bar.
 * Progress shows when a page starts and hides when it finishes. Both steps are skipped while
 * progressOverlay is still null.
 */
package com.elririo.ui.container;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoyaltyWebViewClient extends WebViewClient {
    final LoyaltyCardFragment outer;

    LoyaltyWebViewClient(LoyaltyCardFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (outer.progressOverlay != null) {
            outer.progressOverlay.hideProgress();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (outer.progressOverlay != null) {
            outer.progressOverlay.showProgress();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
