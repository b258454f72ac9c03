/*
 * Puts loaded vouchers into the list adapter and redraws, only for a WalletRequest with a non-null
 * result. A null result leaves the existing data in place.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletRequest;

class VouchersLoadedRunnable implements Runnable {

	final VouchersActivity activity;
	final ServiceRequest request;
	final Object result;

	VouchersLoadedRunnable(VouchersActivity activity, ServiceRequest request, Object result){
		this.activity = activity;
		this.request = request;
		this.result = result;
	}

	@Override
	public void run() {
		if (request instanceof WalletRequest && result != null) {
			activity.adapter.setData((result));
			activity.adapter.notifyDataSetChanged();
		}
	}
	
}
