package com.elririo.ui.view;

import com.elririo.ui.StringResources;

/**
 * Reports a failure to create a category after clearing the progress dialog.
 */
class CreateCategoryFailedRunnable
    implements Runnable
{

    CreateCategoryFailedRunnable(FBLikeButtonWebView fblikebuttonwebview) 
    {
        webView = fblikebuttonwebview;
    }

    @Override
    public void run()
    {
        if(webView.progressDialog != null)
            webView.progressDialog.dismiss();
        FBLikeButtonWebView.access$2400(webView, webView.getResources().getString(StringResources.create_category_failed));
    }

    final FBLikeButtonWebView webView;
}
