/*
 * Runnable that dismisses any progress dialog held by the like-button web view and shows an error
 * dialog with the create-category-failed text.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;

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
        // Skipped when no dialog is held.
        if(webView.dialog != null)
            webView.dialog.dismiss();
        webView.showErrorDialog(webView.getResources().getString(StringResources.create_category_failed));
    }

    final FBLikeButtonWebView webView;
}
