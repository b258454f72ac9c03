/*
 * Web view client for the like-button web view. After each page load it passes the view's script
 * to the loaded page. Any navigation to a URL containing login.php is stopped. In its place, the
 * alert tracker session is cleared and the login screen starts in a new task. Other URLs get the
 * default handling.
 */
package com.elririo.ui.view;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elririo.analytics.AlertTracker;
import com.elririo.ui.activity.LoginActivity;
import com.elririo.utils.settings.AppStateManager;

/**
 * Web client that runs the page script once loading has finished, and opens the
 * login screen when the page asks for a login
 *
 */
class FBLikeButtonWebClient extends WebViewClient
{

    FBLikeButtonWebClient(FBLikeButtonWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        // Runs after super so the finished page is in place before the script string is loaded.
        webview.loadUrl(webView.getJavaScript());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        boolean retval = false;
        if(s.contains("login.php"))
        {
            // Returning true keeps the web view from loading the login page itself.
            retval = true;
            AlertTracker.getInstance().clearSession();
            Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), LoginActivity.class);
            // The application context is not an activity, so NEW_TASK is required to start an
            // activity from it; CLEAR_TOP drops activities above an existing login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppStateManager.getInstance().getApplicationContext().startActivity(intent);
        } else
        {
            retval = super.shouldOverrideUrlLoading(webview, s);
        }
        
        return retval;
    }

    final FBLikeButtonWebView webView;
}
