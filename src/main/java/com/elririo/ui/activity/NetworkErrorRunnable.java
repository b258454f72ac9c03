/*
 * Runs on the UI thread after a network failure. It stops the title bar progress.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

class NetworkErrorRunnable implements Runnable {

	final VoucherDetailsActivity activity;
	
	NetworkErrorRunnable(VoucherDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.titleBar.hideProgress();
		// The screen closes only when no order has been loaded yet. An order already on screen
		// stays visible.
		if(activity.order == null){
			Toast.makeText(activity, StringResources.network_error, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
