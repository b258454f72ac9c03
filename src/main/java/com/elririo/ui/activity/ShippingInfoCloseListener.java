/*
 * Closes the shipping info screen on click.
 */
package com.elririo.ui.activity;

import android.view.View;

class ShippingInfoCloseListener implements View.OnClickListener {
	final ShippingInfoActivity activity;

	ShippingInfoCloseListener(ShippingInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
