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
        if(webView.progressDialog != null)
            webView.progressDialog.dismiss();
        webView.loadPage(webView.page);
    }

    final FBLikeButtonWebView webView;
}
