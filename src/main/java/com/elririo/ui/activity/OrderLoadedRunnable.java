/*
 * Applies a freshly loaded order on the UI thread and then refreshes the screen.
 */
package com.elririo.ui.activity;

import com.elririo.model.store.Order;

class OrderLoadedRunnable implements Runnable {

	final VoucherDetailsActivity activity;
	final Object value;

	OrderLoadedRunnable(VoucherDetailsActivity activity, Object value){
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void run() {
		activity.titleBar.hideProgress();
		Order loaded = (Order)value;
		// The order counts as changed on the first load. It also counts when the server returns
		// revision 0 and version 0 while the local copy has a version above 0, for example a local
		// version of 3.
		if(activity.order == null || (loaded.getRevision() == 0 && loaded.getVersion() == 0 && activity.order.getVersion() > 0)){
			activity.orderChanged = true;
		}
		if(activity.order == null){
			activity.order = (Order)value;
		}
		else{
			// Copying into the existing instance means every other holder of that Order object
			// sees the new data.
			activity.order.copyFrom((Order)value);
		}
		activity.refreshContent();
	}
}
