package com.elririo.ui.activity;

import android.view.View;

/**
 * Back button listener for the gift card activity.
 */
class LinkGiftCardResultNavigateBackClickListener implements View.OnClickListener {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultNavigateBackClickListener(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
