/*
 * Opens a URL that the web page offers for download with an ACTION_VIEW intent started from the
 * client's host activity. The user agent, disposition, MIME type and length are ignored.
 */
package com.elririo.ui.container;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a file the page offers for download to the app that views its url, usually the browser,
 * which downloads it.
 */
class DownloadListenerImpl implements DownloadListener {

	final AlertWebViewClient client;

	DownloadListenerImpl(AlertWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// The activity is reached through client.host, so the client must have a host when a
		// download starts.
		client.host.getHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
