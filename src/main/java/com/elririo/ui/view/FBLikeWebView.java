/*
 * Like button variant that always shows the WebView, with its own web client, and reports add-page
 * requests to a ViewStateListener instead of showing a dialog. When its FBActionCallback succeeds,
 * it posts a runnable that loads the page again.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewClient;

import com.elririo.model.Page;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.settings.AppStateManager;

public class FBLikeWebView extends FBLikeButtonWebView implements
		FBActionCallback {
	protected ViewStateListener viewStateListener;

	public FBLikeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FBLikeWebView(Context context) {
		super(context);
	}

	@Override
	protected WebViewClient getWebViewClient() {
		return new FBLikeWebClient(this);
	}

	public void setLikeFacebookCallback(ViewStateListener callback) {
		this.viewStateListener = callback;
	}

	/**
	 * A show request while enabled asks the listener to refresh. A show request while disabled
	 * does nothing, and show false asks it to reset. Without a listener, nothing happens.
	 */
	@Override
	protected void showAddPageDialog(boolean show) {
		if (show && isEnabled()) {
			if (viewStateListener != null) {
				viewStateListener.onStateRefresh();
			}
		} else {
			if (!show && viewStateListener != null) {
				viewStateListener.onStateReset();
			}
		}
	}

	@Override
	public void onSuccess(final Object o) {
		post(new LoadPageUrlRunnable(this));
	}

	@Override
	public void onFailure(Exception exception) {
	}

	@Override
	public void setupWebView(Page page) {
		this.page = page;
		WebViewClient webViewClient = null;
		webViewClient = getWebViewClient();
		webView = createWebView(context, getJavaScript(), webViewClient);
		addView(webView);

		if (!AppStateManager.getInstance().isNetworkAvailable()) {
			if (webView != null) {
				webView.setVisibility(View.INVISIBLE);
			}
		} else {
			webView.loadUrl(getPageUrl());
		}
	}
}
