package com.elririo.ui.activity;

import com.elririo.model.store.StoreItem;

/**
 * Runnable implementation for displaying the data retrieved by the item service.
 */
class LinkGalleryDetailsLoadRunnable implements Runnable {

	final LinkGalleryDetailsActivity activity;
	final Object item;

	/**
	 * Constructs an implementation to display data retrieved for the specified activity.
	 * @param outer Store item detail activity.
	 * @param serviceItem Store item retrieved by Store Item Service.
	 */
	LinkGalleryDetailsLoadRunnable(LinkGalleryDetailsActivity outer, Object serviceItem) {
		activity = outer;
		this.item = serviceItem;
	}

	@Override
	public void run() {
		// The dialog is dismissed but not cleared here, unlike the other handlers.
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// The cast assumes the service returned a StoreItem.
		activity.bindItem((StoreItem) item);
	}
}
