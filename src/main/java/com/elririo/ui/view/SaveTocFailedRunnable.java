package com.elririo.ui.view;

import com.elririo.ui.StringResources;

/**
 * Reports a failed save after clearing the progress dialog.
 */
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
        if(webView.progressDialog != null)
            webView.progressDialog.dismiss();
        FBLikeButtonWebView.access$2400(webView, webView.getResources().getString(StringResources.save_toc_failed));
    }

    final FBLikeButtonWebView webView;
}
