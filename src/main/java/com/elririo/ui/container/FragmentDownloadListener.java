/*
 * Opens a download URL with an ACTION_VIEW intent started through the fragment. The other download
 * details are unused.
 */
package com.elririo.ui.container;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a file the loyalty card page offers for download to the app that views its url, usually
 * the browser, which downloads it.
 */
class FragmentDownloadListener implements DownloadListener {

	final LoyaltyCardFragment fragment;

	FragmentDownloadListener(LoyaltyCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// Goes through the fragment, so the intent starts from whatever activity the fragment is
		// attached to.
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
