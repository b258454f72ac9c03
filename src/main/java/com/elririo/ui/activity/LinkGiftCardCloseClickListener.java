package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Listener for close button on gift card screen.
 */
class LinkGiftCardCloseClickListener implements View.OnClickListener {

	final LinkGiftCardActivity activity;

	LinkGiftCardCloseClickListener(LinkGiftCardActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before finishing. getCurrentFocus returns null when no view has
		// focus, and then there is no keyboard to hide.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    View focus = activity.getCurrentFocus();
	    if (focus != null) {
	        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	    }
		activity.finish();
	}
}
