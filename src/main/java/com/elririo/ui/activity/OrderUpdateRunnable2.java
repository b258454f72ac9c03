/*
 * Merges an updated order into the activity on the UI thread. It then sets availability from
 * isAvailableForUse and rebinds the voucher details.
 */
package com.elririo.ui.activity;

import com.elririo.model.store.Order;

class OrderUpdateRunnable2 implements Runnable {

	final VoucherDetailsActivity activity;
	final Object value;

	OrderUpdateRunnable2(VoucherDetailsActivity activity, Object value){
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void run() {
		if(activity.order != null){
			activity.order.copyFrom((Order)value);
		}
		else{
			activity.order = (Order)value;
		}
		// The order is merged first so that the availability check reads the new data.
		if(activity.isAvailableForUse()){
			activity.setAvailable(true);
		}
		else{
			activity.setAvailable(false);
		}
		activity.bindVoucherDetails();
	}
}
