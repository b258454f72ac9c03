/*
 * Closes the shop details screen on click.
 */
package com.elririo.ui.activity;

import android.view.View;

class ShopDetailsCloseListener implements View.OnClickListener {
	final ShopDetailsActivity activity;

	ShopDetailsCloseListener(ShopDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
