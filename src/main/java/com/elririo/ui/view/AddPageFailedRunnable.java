/*
 * Runnable that closes any progress dialog held by the like-button web view, then shows an error
 * dialog with the add-page-failed text from its context.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;

class AddPageFailedRunnable
    implements Runnable
{

    AddPageFailedRunnable(FBLikeButtonWebView fblikebuttonwebview)
    {
        webView = fblikebuttonwebview;
    }

    @Override
    public void run()
    {
        // A null dialog means none is open, so only the error dialog appears.
        if(webView.dialog != null)
            webView.dialog.dismiss();
        webView.showErrorDialog(webView.context.getString(StringResources.add_page_failed));
    }

    final FBLikeButtonWebView webView;
}
