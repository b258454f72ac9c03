/*
 * Closes the dispatch wait dialog, fills in a missing store id, then hands the loaded item to the
 * activity's dispatch.
 */
package com.elririo.ui.activity;

import com.elririo.model.store.StoreItem;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;

class DispatchLoadedTask implements Runnable {
	final ProductDispatchActivity activity;
	final Object item;
	final ServiceRequest result;

	/**
	 * Constructor.
	 * @param activity	ProductDispatchActivity.
	 * @param item	Object.
	 * @param result	ServiceRequest.
	 */
	DispatchLoadedTask(
			final ProductDispatchActivity activity,
			final Object item,
			final ServiceRequest result) {
		this.activity = activity;
		this.item = item;
		this.result = result;
	}
	
	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		// An item with no store id takes the page id of the service that loaded it. The item must
		// be a StoreItem and the result a StoreItemService, or the casts throw ClassCastException.
		if (((StoreItem) item).getStoreId() == null) {
			((StoreItem) item).setStoreID(((StoreItemService) result).getPageId());
		}
		activity.dispatch((StoreItem) item);
	}
}
