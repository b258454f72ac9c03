/*
 * Runnable that dismisses any progress dialog held by the like-button web view and shows an error
 * dialog with the save-toc-failed text.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;

class SaveTocFailedRunnable
    implements Runnable
{

    SaveTocFailedRunnable(FBLikeButtonWebView fblikebuttonwebview) 
    {
        webView = fblikebuttonwebview;
    }

    @Override
    public void run()
    {
        if(webView.dialog != null)
            webView.dialog.dismiss();
        webView.showErrorDialog(webView.getResources().getString(StringResources.save_toc_failed));
    }

    final FBLikeButtonWebView webView;
}
