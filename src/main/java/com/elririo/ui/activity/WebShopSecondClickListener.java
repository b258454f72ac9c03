/*
 * A click handler that calls the web shop's goBack.
 */
package com.elririo.ui.activity;

import android.view.View;

class WebShopSecondClickListener implements View.OnClickListener {

	final WebShopActivity activity;

	WebShopSecondClickListener(WebShopActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
