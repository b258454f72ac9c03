package com.elririo.ui.activity;

import android.view.View;

/**
 * Listener invoked when the code image is clicked.
 */
class LinkGiftCardResultBackClickListener implements View.OnClickListener {
	
	final LinkGiftCardResultActivity activity;
	
	/**
	 * Constructs an instance for the given activity.
	 * @param lcm Show gift card activity.
	 */
	LinkGiftCardResultBackClickListener(LinkGiftCardResultActivity lcm) {
		activity = lcm;
	}
	
	@Override
	public void onClick(View v) {
		// Despite the class name, a click toggles the code image size and does not navigate back.
		activity.toggleCodeSize();
	}
}
