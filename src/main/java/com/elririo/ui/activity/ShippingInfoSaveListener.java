/*
 * Validates the shipping form and saves it when the save control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class ShippingInfoSaveListener implements View.OnClickListener {
	final ShippingInfoActivity activity;

	ShippingInfoSaveListener(ShippingInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.validateAndSave();
	}
}
