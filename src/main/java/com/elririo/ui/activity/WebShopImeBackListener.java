/*
 * Acts only on blank text. It hides the soft keyboard for the view's window, then hides both the
 * search layout and the search view; non-blank text does nothing here.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elririo.ui.view.EditTextInputView;
import com.elririo.ui.view.InputSubmitListener;
import com.elririo.utils.TextHelper;

/**
 * Leaving the web shop's search box with blank text hides the keyboard and closes the search
 * panel.
 */
class WebShopImeBackListener implements InputSubmitListener {

	final WebShopActivity activity;

	WebShopImeBackListener(WebShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInputSubmitted(EditTextInputView view, String text) {
		if (TextHelper.isBlank(text)) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			activity.searchLayout.setVisibility(View.GONE);
			// searchView takes a boolean here, unlike the View visibility constants used for
			// searchLayout.
			activity.searchView.setVisibility(false);
		}
	}
}
