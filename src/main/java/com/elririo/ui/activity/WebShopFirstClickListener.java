/*
 * A click handler that starts the web shop's scanner.
 */
package com.elririo.ui.activity;

import android.view.View;

class WebShopFirstClickListener implements View.OnClickListener {

	final WebShopActivity activity;

	WebShopFirstClickListener(WebShopActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.launchScanner();
	}
}
