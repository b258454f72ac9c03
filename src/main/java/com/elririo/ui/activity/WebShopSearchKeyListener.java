/*
 * Runs the activity's search with the box's current text when Enter goes down, and consumes that
 * key.
 */
package com.elririo.ui.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the web shop's search box searches the shop for the text typed.
 */
class WebShopSearchKeyListener implements View.OnKeyListener {

	final WebShopActivity activity;

	WebShopSearchKeyListener(WebShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down event matches, so the following up event is not consumed and does not
		// search a second time.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			activity.performSearch(activity.searchBox.getText().toString(), false);
			return true;
		}
		return false;
	}
}
