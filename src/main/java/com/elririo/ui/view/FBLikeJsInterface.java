package com.elririo.ui.view;

import android.webkit.JavascriptInterface;

/**
 * This class lets the page's JavaScript tell the web view whether the like
 * is shown.
 *
 */
final class FBLikeJsInterface
{

    /**
     * Its methods are exposed to page script through the JavascriptInterface annotation.
     */
    FBLikeJsInterface(FBLikeButtonWebView webView)
    {
        this.webView = webView;
    }

    /**
     * Only methods with this annotation are callable from JavaScript.
     */
    @JavascriptInterface
    public void showLike()
    {
        webView.showAddPageDialog(true);
    }

    @JavascriptInterface
    public void showNoLike()
    {
        webView.showAddPageDialog(false);
    }

    final FBLikeButtonWebView webView;
}
