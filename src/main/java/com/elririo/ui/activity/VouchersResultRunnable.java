/*
 * Passes a WalletRequest result to showOrders, and ignores any other request type. Unlike the
 * loaded handler, it passes a null result on as well.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletRequest;

class VouchersResultRunnable implements Runnable {

	final VouchersActivity activity;
	final ServiceRequest request;
	final Object result;

	VouchersResultRunnable(VouchersActivity activity, ServiceRequest request, Object result){
		this.activity = activity;
		this.request = request;
		this.result = result;
	}

	@Override
	public void run() {
		if (request instanceof WalletRequest) {
			activity.showOrders(result);
		}
	}
}
