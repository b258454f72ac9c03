package com.elririo.ui.container;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elririo.ui.activity.AlertMainActivity;
import com.elririo.utils.TextHelper;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.settings.SettingsManager;

/**
 * 
 * Alert webview client
 *
 */
public class AlertWebViewClient extends WebViewClient {
	/**
	 * Supplies the activity used for intents and finishing, plus the show callbacks.
	 */
	MessageHost host;

	public AlertWebViewClient(MessageHost host) {
		this.host = host;
	}

	/**
	 * Finishes the host activity unless its parent is an AlertMainActivity; a standalone activity
	 * has a null parent and is finished.
	 */
	public void finishIfNotMain() {
		Activity parent = this.host.getHostActivity().getParent();
		if ((parent == null) || !(parent instanceof AlertMainActivity)) {
			this.host.getHostActivity().finish();
		}
	}

	/**
	 * Each call returns a new listener bound to this client.
	 */
	public DownloadListener createDownloadListener() {
		return new DownloadListenerImpl(this);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Every finished load, including the local asset page, is passed to showWarning.
		Log.d("PageLoadEnd", url);
		
		this.host.showWarning(url);
	}

	@Override
	public void onPageStarted(WebView view, final String url, Bitmap favicon) {
		// A null URL, or one equal to the asset webkit folder after trimming and lowercasing,
		// skips routing and goes to finishIfNotMain.
		if (url != null
				&& !TextHelper.equalsNullSafe(url.trim().toLowerCase(
						SettingsManager.getInstance().getLocale()),
						"file:///android_asset/webkit/")) {
			if (url != null) {
				if (url.toLowerCase(SettingsManager.getInstance().getLocale())
						.startsWith(
								SettingsManager.getInstance()
										.getDeepLinkPrefix())) {
					DeepLinkRouter.handleLink(host.getHostActivity(), url);
					// Detaching the client stops this client's callbacks for the view before the
					// activity may close.
					view.setWebViewClient(null);
					this.finishIfNotMain();

				} else if (url != null
						&& (url.toLowerCase(
								SettingsManager.getInstance().getLocale())
								.startsWith("http://www.youtube.com/") || url
								.toLowerCase(
										SettingsManager.getInstance()
												.getLocale()).startsWith(
										"http://vimeo.com/"))) {
					// Only the http youtube and vimeo prefixes are checked here;
					// shouldOverrideUrlLoading also accepts the https youtube prefix.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					this.host.getHostActivity().startActivity(intent);
					view.setWebViewClient(null);
					this.finishIfNotMain();
				} else if (url != null
						&& url.toLowerCase(
								SettingsManager.getInstance().getLocale())
								.startsWith("alert://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						this.host.getHostActivity().startActivity(intent);
					} catch (ActivityNotFoundException ae) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.elririo"));
						this.host.getHostActivity().startActivity(intent1);
					}
					view.setWebViewClient(null);
					this.finishIfNotMain();
				} else {
					// Any other URL is logged and passed to showError.
					Log.d("PageLoadStart", url);
					this.host.showError(url);
				}
			}
		} else {
			this.finishIfNotMain();
		}
	}

	/**
	 * Always returns true, so the WebView never loads a URL itself; null and the asset folder URL
	 * get no action at all.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null
				&& !TextHelper.equalsNullSafe(url.trim().toLowerCase(
						SettingsManager.getInstance().getLocale()),
						"file:///android_asset/webkit/")) {
			if (url != null) {
				if (url.toLowerCase(SettingsManager.getInstance().getLocale())
						.startsWith(
								SettingsManager.getInstance()
										.getDeepLinkPrefix())) {
					DeepLinkRouter.handleLink(host.getHostActivity(), url);
					view.setWebViewClient(null);
					this.finishIfNotMain();

				} else if (url != null
						&& (url.toLowerCase(
								SettingsManager.getInstance().getLocale())
								.startsWith("http://www.youtube.com/") || url
								.toLowerCase(
										SettingsManager.getInstance()
												.getLocale())
								.startsWith("https://www.youtube.com/") || url
								.toLowerCase(
										SettingsManager.getInstance()
												.getLocale()).startsWith(
										"http://vimeo.com/"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					this.host.getHostActivity().startActivity(intent);
					view.setWebViewClient(null);
					this.finishIfNotMain();
				} else if (url != null
						&& url.toLowerCase(
								SettingsManager.getInstance().getLocale())
								.startsWith("alert://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						this.host.getHostActivity().startActivity(intent);
					} catch (ActivityNotFoundException ae) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.elririo"));
						this.host.getHostActivity().startActivity(intent1);
					}
					view.setWebViewClient(null);
					this.finishIfNotMain();
				} else {
					// Unmatched URLs go to showInfo rather than being loaded.
					this.host.showInfo(url);
				}
			}

		}
		return true;
	}
}
