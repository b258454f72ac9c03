/*
 * When the category wait dialog is cancelled, the activity's pending categoryRequest is cancelled
 * and its reference cleared. A second cancel finds null and does nothing.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class CategoryProgressCancelListener implements DialogInterface.OnCancelListener {
	final CategoryItemClickListener listener;
	
	/**
	 * Constructor.
	 * @param listener	CategoryItemClickListener.
	 */
	CategoryProgressCancelListener(final CategoryItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (listener.activity.categoryRequest != null) {
			listener.activity.categoryRequest.cancel();
			listener.activity.categoryRequest = null;
		}
	}
}
