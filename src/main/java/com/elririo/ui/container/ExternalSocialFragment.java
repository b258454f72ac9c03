/*
 * Shows an external web page in a WebView. The start URL comes from the ExternalBrowserConfig
 * chosen by the "configName" argument, with ${BRAND_ID} replaced by the brand id. onCreateView
 * builds the config and inflates the layout, then calls setupWebView, which configures the view
 * and loads the start URL through showInfo. The fragment also acts as a MessageHost for its
 * AlertWebViewClient. onResume reloads the page once when the inherited checked flag is set.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.SocialActivity;
import com.elririo.ui.view.MarkerInterface;
import com.elririo.ui.view.WebViewWithScrollListener;
import com.elririo.utils.settings.SettingsManager;

public class ExternalSocialFragment extends FlaggedFragment implements MessageHost {
    private WebViewWithScrollListener webView;
    private ProgressBar progressBar;
    private ExternalBrowserConfig config;

    /**
     * Must run after config, webView and progressBar are assigned in onCreateView, because it
     * reads all three.
     */
    private void setupWebView() {

        String url = buildStartUrl();

        AlertWebViewClient alertWebClient = new AlertWebViewClient(this);
        webView.setWebViewClient(alertWebClient);
        webView.setDownloadListener(alertWebClient.createDownloadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes a JavascriptCallbackBridge to page scripts under the name callbackObject.
        webView.addJavascriptInterface(new JavascriptCallbackBridge(this), "callbackObject");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE skips the HTTP cache, so loads and reload() in refreshContent fetch from
        // the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends " ExampleClient/" plus the app version from SettingsManager to the WebView's
        // default user agent.
        userAgent += " ExampleClient/" + SettingsManager.getInstance().getAppVersion();
        webView.getSettings().setUserAgentString(userAgent);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The container view is handed over only when the host is a SocialActivity and the web
        // view also implements MarkerInterface.
        if (getActivity() instanceof SocialActivity && webView instanceof MarkerInterface) {
            webView.setSocialContainerView(((SocialActivity) getActivity()).getContainer());
        }
        // showInfo only loads its argument, so this call opens the start URL.
        showInfo(url);
    }

    private String buildStartUrl() {
        // Example: a url of "/b/${BRAND_ID}/feed" with brand_id "42" gives "/b/42/feed". When
        // brand_id is missing, the placeholder is replaced by an empty string.
        return config.getUrl().replace("${BRAND_ID}", config.getBrandId());
    }

    @Override
    public void refreshContent() {
        webView.reload();
    }

    @Override
    public void onDataLoaded(Bundle data) {
        // New data reloads the configured start URL, not the page currently shown.
        webView.loadUrl(buildStartUrl());
    }

    @Override
    public void showInfo(String msg) {
        webView.loadUrl(msg);
    }

    /**
     * showError makes the progress bar visible and showWarning hides it. Both ignore msg, and both
     * do nothing when the bar is absent.
     */
    @Override
    public void showError(String msg) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWarning(String msg) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The configName argument picks which section of external_browser_config this fragment
        // uses.
        if (arguments != null) {
            String url = (String) arguments.get("configName");
            config = new ExternalBrowserConfig(url);
        }
        // Inflated without a parent, so explicit MATCH_PARENT FrameLayout params are set on the
        // view below.
        View fragmentView = inflater.inflate(Layout2.external_social_web, null);
        webView = (WebViewWithScrollListener) fragmentView.findViewById(ViewIds.external_web_view);
        progressBar = (ProgressBar) fragmentView.findViewById(ViewIds.progress_bar);
        fragmentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setupWebView();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checked flag asks for one refresh on resume. It is cleared afterwards so later
        // resumes do not reload again.
        if (isChecked()) {
            refreshContent();
            setChecked(false);
        }
    }

    /**
     * Gives MessageHost users the hosting activity, which is null while the fragment is detached.
     */
    @Override
    public Activity getHostActivity() {
        return getActivity();
    }
}
