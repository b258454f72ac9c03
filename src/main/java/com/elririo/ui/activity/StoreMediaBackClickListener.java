/*
 * The home button calls onBackPressed, so it behaves exactly like the device back key.
 */
package com.elririo.ui.activity;

import android.view.View;

/**
 * The title bar's home button goes back from the media list.
 */
class StoreMediaBackClickListener implements View.OnClickListener {

	final StoreMediaListActivity activity;

	StoreMediaBackClickListener(StoreMediaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
