package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Listener for the cancel button on the gift card screen.
 */
class LinkGiftCardCancelClickListener implements View.OnClickListener {

	final LinkGiftCardActivity activity;

	LinkGiftCardCancelClickListener(LinkGiftCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This is the same keyboard-hiding step as the close button; skipped when no view has focus.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
	    View focus = activity.getCurrentFocus();
	    if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		activity.finish();
	}
}
