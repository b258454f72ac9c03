/*
 * Dialog click listener that finds the category for the web view's page and shows a saving
 * progress dialog. It then either adds the page to that category or creates a category named by
 * the page when none is found.
 */
package com.elririo.ui.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.elririo.model.Category;
import com.elririo.ui.StringResources;

/**
 * This click listener saves the page to its category, or creates the category
 * when none is found
 *
 */
class SaveCategoryClickListener
    implements android.content.DialogInterface.OnClickListener
{

    SaveCategoryClickListener(FBLikeButtonWebView fblikebuttonwebview) 
    {
        webView = fblikebuttonwebview;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Category category = webView.findCategoryForPage(webView.page);
        // Stored on webView.dialog so the failure runnables can dismiss it; it is indeterminate
        // and created before either save path starts.
        webView.dialog = ProgressDialog.show(webView.context, "", webView.getResources().getString(StringResources.saving), true);
        if(category != null)
            webView.addPageToCategory(category, webView.page, true);
        else
            webView.createCategory(webView.page.getCategoryName());
    }

    final FBLikeButtonWebView webView;
}
