package com.elririo.ui.view;

/**
 * Loads the page URL into the web view
 *
 */
class LoadPageUrlRunnable
    implements Runnable
{

    /**
     * Reads the page URL at run time, not when the runnable is constructed.
     */
    LoadPageUrlRunnable(FBLikeWebView fblikewebview)
    {
        webView = fblikewebview;
    }

    @Override
    public void run()
    {
        webView.webView.loadUrl(webView.getPageUrl());
    }

    final FBLikeWebView webView;
}
