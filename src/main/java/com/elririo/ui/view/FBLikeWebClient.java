/*
 * Web view client for the like web view. On a load error it shows a short network-error toast and
 * hides the inner web view. A navigation to any URL containing login.php is stopped, and a session
 * check is started with the owning activity in its place.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.FBActionHelper;

/**
 * Web client that hides the web view on load errors, and checks the session
 * when the page asks for a login
 *
 */
class FBLikeWebClient extends WebViewClient
{

    FBLikeWebClient(FBLikeWebView webview)
    {
        this.webView = webview;
    }

    @Override
    public void onReceivedError(WebView webview, int i, String s, String s1)
    {
        Toast toast = Toast.makeText(webView.context, StringResources.general_network_error, Toast.LENGTH_SHORT);
        toast.show();
        // INVISIBLE hides the error page while keeping the view's layout space.
        webView.webView.setVisibility(View.INVISIBLE);
        super.onReceivedError(webview, i, s, s1);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        boolean loading = true;
        if(s.contains("login.php"))
        {
            loading = true;
            // Casts the view's context to Activity, so the like web view must be created with an
            // activity context or this throws.
            FBActionHelper.startCheckSession((Activity)webView.context, true, webView);
        } else
        {
            loading = super.shouldOverrideUrlLoading(webview, s);
        }
        return loading;
    }

   final FBLikeWebView webView;
}
