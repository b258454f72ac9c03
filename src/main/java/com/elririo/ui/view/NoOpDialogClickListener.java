/*
 * Dialog click listener whose handler is empty; it keeps a web view reference but never reads it.
 */
package com.elririo.ui.view;

import android.content.DialogInterface;

/**
 * This dialog click listener does nothing
 *
 */
class NoOpDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    NoOpDialogClickListener(FBLikeButtonWebView fblikebuttonwebview) 
    {
        webView = fblikebuttonwebview;
    }

    /**
     * Intentionally empty, so the button adds no action beyond the dialog's own handling.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final FBLikeButtonWebView webView;
}
