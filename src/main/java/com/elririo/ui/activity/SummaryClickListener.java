/*
 * Closes the checkout screen when the summary control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class SummaryClickListener implements View.OnClickListener {
	final ShoppingCheckoutActivity activity;

	SummaryClickListener(ShoppingCheckoutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
