package com.elririo.ui.view;

import android.view.View;

/**
 * This click listener marks the like as shown in the web view when clicked
 *
 */
class ShowLikeClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Forces the like state on when the view is clicked.
     */
    ShowLikeClickListener(FBLikeButtonWebView fblikebuttonwebview) 
    {
        webView = fblikebuttonwebview;
    }

    @Override
    public void onClick(View view)
    {
        webView.showAddPageDialog(true);
    }

    final FBLikeButtonWebView webView;
}
