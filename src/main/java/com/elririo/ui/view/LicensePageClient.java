/*
 * Web client for the license page's web view: once a page finishes loading, it hides the loading
 * indicator it was given.
 */
package com.elririo.ui.view;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LicensePageClient extends WebViewClient
{
    final LicenseDisplayView owner;
    final View loadingView;

    LicensePageClient(LicenseDisplayView owner, View loadingView)
    {
        this.owner = owner;
        this.loadingView = loadingView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        // Runs after the superclass callback. The indicator stays visible until the first page
        // finishes and is set GONE again on every later finish.
        loadingView.setVisibility(View.GONE);

    }
}
