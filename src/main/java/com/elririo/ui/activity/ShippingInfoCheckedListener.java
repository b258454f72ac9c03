/*
 * Copies details from the payment method into the shipping form when the checkbox is checked.
 * Unchecking leaves the form as it is.
 */
package com.elririo.ui.activity;

import android.widget.CompoundButton;

class ShippingInfoCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ShippingInfoActivity activity;

	ShippingInfoCheckedListener(ShippingInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.fillFromPaymentMethod();
		}
	}
}
