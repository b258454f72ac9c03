package com.elririo.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that loads the given URL in the web view when a touch starts
 *
 */
class LoadUrlOnTouchListener
    implements android.view.View.OnTouchListener
{

    /**
     * The URL is fixed when the listener is created.
     */
    LoadUrlOnTouchListener(FBLikeButtonWebView fblikebuttonwebview, String s) 
    {
        webView = fblikebuttonwebview;
        url = s;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // The URL loads on the initial press only, not on moves or release.
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            webView.webView.loadUrl(url);
        // Returning false lets the touch continue to other handlers.
        return false;
    }

    final FBLikeButtonWebView webView;
    private String url;
}
