package com.elririo.ui.view;

/**
 * Dismisses the progress dialog and loads the page again
 *
 */
class ReloadPageRunnable
    implements Runnable
{

    /**
     * Meant to run after a save, so the page shows its new state.
     */
    ReloadPageRunnable(FBLikeButtonWebView fblikebuttonwebview) 
    {
        webView = fblikebuttonwebview;
    }

    @Override
    public void run()
    {
        if(webView.dialog != null)
            webView.dialog.dismiss();
        webView.setupWebView(webView.page);
    }

    final FBLikeButtonWebView webView;
}
