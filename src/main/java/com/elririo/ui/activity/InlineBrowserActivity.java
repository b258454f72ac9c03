/*
 * Shows a web page inside the app. onCreate reads the launch extras, builds the title bar and its
 * buttons through showUpgradeSession, then sets up the WebView with an AlertWebViewClient and a
 * chrome client. The page URL comes from the "url" extra through showNextStep, and onAllStepsDone
 * or loadStartUrl passes it to loadUrl, which sends URLs carrying the deep-link prefix to
 * DeepLinkRouter. The MessageHost methods showInfo, showError and showWarning toggle the progress
 * indicator and the loadFinished flag. updateButtons reads that flag and the WebView history to
 * decide which of back, forward, refresh, stop and open-in-browser are visible.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elririo.model.AccountType;
import com.elririo.model.store.StoreItem;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.MessageHost;
import com.elririo.ui.container.AlertWebViewClient;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.ShareHandler;
import com.elririo.utils.ShareHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.lang.reflect.Method;

/**
 * onClick handles only the four share buttons, matched by identity. The toolbar buttons use their
 * own listener classes, which call the do* methods.
 */
public class InlineBrowserActivity extends BaseAlertFragmentActivity implements View.OnClickListener, MessageHost {

    protected WebView webView;

    /**
     * Holds the last URL given to loadUrl. Refresh and open-in-browser use it once loading has
     * finished, and open-in-browser also falls back to it when the WebView reports no URL.
     */
    private String initialUrl;

    /**
     * Set only in onAllStepsDone, so a repeat call with the same URL does not reload the page
     * unless it is a deep link.
     */
    private String lastLoadedUrl;

    /**
     * Taken from the "is_webWidget" extra. When true, the "Android" JavaScript bridge is added,
     * zoom controls and wide viewport are off, and the open-in-browser button is hidden.
     */
    private boolean webWidgetMode;

    /**
     * Starts true, so refresh rather than stop is shown before any load. loadUrl clears it;
     * showWarning and cancelLoad set it again.
     */
    private boolean loadFinished = true;

    /**
     * Created only in createToolbarButtons, and only when the title bar has no current button.
     */
    private View backButton;
    private View forwardButton;
    private View refreshButton;
    private View stopButton;
    private View openInBrowserButton;

    private AlertWebViewClient webClient;
    private ProgressBar progressBar;
    protected TitleBar titleBar;

    /**
     * Share buttons exist only in the standalone layout and only for a store item with both a
     * product ID and a store ID. Otherwise they stay null and never match in onClick.
     */
    private View facebookButton;
    private View twitterButton;
    private View emailButton;
    private View smsButton;
    private StoreItem storeItem;
    private ShareHandler shareHelper;

    /**
     * Marks the page as loading and records the URL before the load starts, so refresh and
     * open-in-browser refer to it. The URL is lowercased with the configured locale before the
     * prefix test, so only a lowercase prefix can match.
     */
    protected void loadUrl(String url) {
        loadFinished = false;
        initialUrl = url;
        if (url.toLowerCase(SettingsManager.getInstance().getLocale()).startsWith(SettingsManager.getInstance().getDeepLinkPrefix())) {
            // A deep link is routed inside the app first, and the WebView load below still runs
            // for it.
            DeepLinkRouter.handleLink(getHostActivity(), url);
            webClient.finishIfNotMain();
        }
        webView.loadUrl(url);
    }

    @Override
    public void showInfo(String url) {
        // Only a URL whose last path segment is error.jsp and whose errorCode parameter is 102
        // leads to the login redirect; both tests ignore case. For example,
        // ".../error.jsp?errorCode=102" redirects, while ".../error.jsp?errorCode=7" is loaded
        // like any other URL.
        Uri uri = Uri.parse(url);
        if ("error.jsp".equalsIgnoreCase(uri.getLastPathSegment())
                && "102".equalsIgnoreCase(uri.getQueryParameter("errorCode"))) {
            AppStateManager.getInstance().redirectToLogin(this, "com.elririo.ui.activity.LoginActivity", this);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void showError(String message) {
        // Shows whichever progress indicator exists: the layout's progress bar first, otherwise
        // the title bar's progress. loadFinished is left as it is.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (titleBar != null) {
            titleBar.showProgress();
        }
        updateButtons();
    }

    @Override
    public void showWarning(String message) {
        // Counterpart of showError: hides the indicator and marks loading as finished, so
        // updateButtons swaps stop for refresh.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        } else if (titleBar != null) {
            titleBar.hideProgress();
        }
        loadFinished = true;
        updateButtons();
    }

    /**
     * The do* methods take a View so they can serve as click handlers, and each one delegates to
     * the matching action method.
     */
    public void doBack(View v) {
        goBack();
    }

    public void doCancel(View v) {
        cancelLoad();
    }

    public void doForward(View v) {
        goForward();
    }

    public void doOpenInBrowser(View v) {
        showValidation();
    }

    public void doRefresh(View v) {
        reloadPage();
    }

    protected String showNextStep() {
        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString("url") : null;
        if (url != null && !url.contains("://")) {
            url = "http://" + url;
        }
        return AppStateManager.getInstance().resolveUrl(url);
    }

    /**
     * Picks the layout by host. Inside an AlertMainActivity the title bar is part of the content
     * layout and home uses BrowserCloseClickListener. Otherwise the title bar is a custom window
     * title and home uses BrowserFinishClickListener. This sets the content view, so onCreate's
     * view lookups must come after it.
     */
    protected void showUpgradeSession() {
        Bundle extras = getIntent().getExtras();
        String title = extras != null ? extras.getString("title") : null;
        // A blank or missing title falls back to the app name.
        if (TextHelper.isBlank(title)) {
            title = TextHelper.getAppString(StringResources.app_name);
        }
        if (getParent() != null && getParent() instanceof AlertMainActivity) {
            setContentView(Layout2.inline_web_browser_with_titlebar);
            View titleBarView = findViewById(ViewIds.unify_title_bar);
            titleBar = new TitleBar(titleBarView);
            titleBar.setTitle(title);
            titleBar.setHomeClickListener(new BrowserCloseClickListener(this));
        } else {
            // requestWindowFeature must come before setContentView, and setFeatureInt after it, or
            // the custom title is not applied.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(Layout2.inline_web_browser);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
            View titleBarView = findViewById(ViewIds.unify_title_bar);
            titleBar = new TitleBar(titleBarView);
            titleBar.setTitle(title);
            titleBar.setHomeClickListener(new BrowserFinishClickListener(this));
            if (storeItem != null && TextHelper.isNotBlank(storeItem.getProductId()) && TextHelper.isNotBlank(storeItem.getStoreId())) {
                userInfo = AppStateManager.getInstance().getUserInfo();
                // The Facebook button is added when that account type is supported or the current
                // user is signed in and not a guest. Twitter, email and SMS are always added in
                // this branch.
                if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook)
                    || (userInfo != null && !userInfo.isGuest())) {
                    facebookButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.facebook), Drawable2.fb_white,
                        this, 3, true);
                }
                twitterButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.twitter), Drawable2.twitter_white,
                    this, 3, true);
                emailButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.email), Drawable2.mail_white, this,
                    3, true);
                smsButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.sms), Drawable2.sms_white, this,
                    3, true);
                // Gives the title bar's current button the share icon and then calls forgetButton.
                // createToolbarButtons adds the browser buttons only when getButton() returns null
                // afterwards.
                ImageView btnIcon = (ImageView) titleBar.getButton().findViewById(ViewIds.icon);
                if (btnIcon != null) {
                    btnIcon.setImageResource(Drawable2.trela_an_share);
                }
                titleBar.forgetButton();
            }
        }
        createToolbarButtons();
    }


    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. Only when there is no history does it go to the
        // AlertMainActivity parent, or else to default handling.
        if (webView.canGoBack()) {
            goBack();
        } else if (getParent() != null && getParent() instanceof AlertMainActivity) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        // Each share button maps to one ShareHandler call, for example the SMS button calls
        // fetchWithDialog.
        if (v == facebookButton) {
            shareHelper.shareToFacebook();
        } else if (v == twitterButton) {
            shareHelper.fetchIfOnline();
        } else if (v == smsButton) {
            shareHelper.fetchWithDialog();
        } else if (v == emailButton) {
            shareHelper.fetchPendingRequest();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        webWidgetMode = extras != null ? extras.getBoolean("is_webWidget", false) : false;
        // The item may be null. It is read before showUpgradeSession, which decides from it
        // whether to add the share buttons.
        storeItem = (StoreItem) (extras != null ? extras.getSerializable("item") : null);
        // Created before the share buttons exist, so onClick always has a handler.
        shareHelper = new ShareHelper(this, storeItem);
        showUpgradeSession();
        // May be null; the progress methods check for that and use the title bar instead.
        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);

        webView = (WebView) findViewById(ViewIds.webview);
         // Must be set before any loadUrl call, since loadUrl calls finishIfNotMain on it for deep
         // links.
         webClient = new AlertWebViewClient(this);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setDownloadListener(webClient.createDownloadListener());
        // LAYER_TYPE_SOFTWARE exists only from API 11, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        if (webWidgetMode) {
            // The bridge is exposed to page scripts under the name "Android", and only in widget
            // mode.
            webView.addJavascriptInterface(new BrowserJsBridge(this), "Android");
        }
        webView.getSettings().setBuiltInZoomControls(!webWidgetMode);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(!webWidgetMode);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        // Appends the app version to the WebView's default user agent, separated by a space.
        String userAgent = webView.getSettings().getUserAgentString() + " ExampleApp/" + SettingsManager.getInstance().getAppVersion();
        webView.getSettings().setUserAgentString(userAgent);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                // Looked up by reflection. If the method cannot be found or invoked, the exception
                // is caught and the pause is skipped; onResume below does the same.
                Method pauseMethod = WebView.class.getDeclaredMethod("onPause", (Class[]) null);
                pauseMethod.invoke(webView, (Object[]) null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        if (webView != null) {
            try {
                Method pauseMethod = WebView.class.getDeclaredMethod("onResume", (Class[]) null);
                pauseMethod.invoke(webView, (Object[]) null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onAllStepsDone() {
        super.onAllStepsDone();
        String url = showNextStep();
        // Loads only a non-blank URL that differs, ignoring case, from the last one loaded here,
        // or that carries the deep-link prefix, which is always sent again. For example, the same
        // http URL on two calls is loaded once.
        if (TextHelper.isNotBlank(url)
                && (!url.equalsIgnoreCase(lastLoadedUrl) || url.toLowerCase(SettingsManager.getInstance().getLocale()).startsWith(SettingsManager.getInstance().getDeepLinkPrefix()))) {
            lastLoadedUrl = url;
            loadUrl(url);
        }
    }

    public void showValidation() {
        String url = webView.getUrl();
        // After loading has finished this always opens initialUrl rather than the WebView's
        // current URL. While loading, it uses the current URL unless that is null. The result
        // opens in an external app through ACTION_VIEW.
        if (loadFinished) {
            url = initialUrl;
        } else {
            if (url == null) {
                url = initialUrl;
            }
        }
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        startActivity(in);
    }

    public void reloadPage() {
        // When no load is running, this loads initialUrl again through loadUrl, so the deep-link
        // check and loadFinished apply. While loading, it asks the WebView to reload.
        if (loadFinished) {
            loadUrl(initialUrl);
        } else {
            webView.reload();
        }
    }

    protected void cancelLoad() {
        // The flag is set before updateButtons so refresh replaces stop at once.
        loadFinished = true;
        webView.stopLoading();
        updateButtons();
    }

    /** The page's load progress on the progress bar. */
    protected void updateProgress() {
        // Copies the WebView's 0–100 progress to the bar; it does nothing when there is no
        // progress bar.
        if (progressBar != null) {
            progressBar.setProgress(webView.getProgress());
        }
    }

    protected void goForward() {
        // The running load is stopped before moving in history, and the buttons are refreshed even
        // when there is nowhere to go.
        webView.stopLoading();
        if (webView.canGoForward()) {
            webView.goForward();
        }
        updateButtons();
    }

    protected void goBack() {
        webView.stopLoading();
        if (webView.canGoBack()) {
            webView.goBack();
        }
        updateButtons();
    }

    protected void updateButtons() {
        // Back and forward appear only when the WebView has that history. Refresh and stop are
        // mutually exclusive, depending on loadFinished, and open-in-browser is hidden in widget
        // mode.
        if (webView != null && webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        if (webView != null && webView.canGoForward()) {
            forwardButton.setVisibility(View.VISIBLE);
        } else {
            forwardButton.setVisibility(View.GONE);
        }
        if (loadFinished) {
            refreshButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        } else {
            refreshButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
        }
        if (webWidgetMode) {
            openInBrowserButton.setVisibility(View.GONE);
        } else {
            openInBrowserButton.setVisibility(View.VISIBLE);
        }
    }


    protected void createToolbarButtons() {
        // The five buttons are added only while the title bar has no current button. updateButtons
        // runs either way.
        if (titleBar.getButton() == null) {
            backButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.back), Drawable2.back,
                new BrowserBackClickListener(this), 3, false);
            forwardButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.forward), Drawable2.forward,
                new BrowserForwardClickListener(this), 3, false);
            refreshButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.refresh), Drawable2.refresh,
                new BrowserRefreshClickListener(this), 3, false);
            stopButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.stop), Drawable2.stop, new BrowserStopClickListener(this),
                3, false);
            openInBrowserButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.open_in_browser), Drawable2.open_in_browser,
                new BrowserCopyClickListener(this), 3, false);
        }
        updateButtons();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    public void loadStartUrl() {
        loadUrl(showNextStep());
    }
}
