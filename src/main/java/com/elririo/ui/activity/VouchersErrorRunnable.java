/*
 * Handles a failed voucher list load on the UI thread. Only WalletRequest failures are handled,
 * and any other request type is ignored.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.settings.AppStateManager;

class VouchersErrorRunnable implements Runnable {

	final VouchersActivity activity;
	final ServiceRequest request;

	VouchersErrorRunnable(VouchersActivity activity, ServiceRequest request){
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void run() {
		if (request instanceof WalletRequest) {
			// The loader is reset first. The list's empty view must be an EmptyView, because it is
			// cast in order to show the failure text and icon. Syncing is then set in the shared
			// app state.
			activity.resetLoader();
			((EmptyView)activity.listView.getEmptyView()).showMessageWithImageResource(StringResources.load_vouchers_failed_message, Drawable2.icon_empty_vouchers);
			AppStateManager.getInstance().setSyncing(true);
		}
	}
}
