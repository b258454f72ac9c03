package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.settings.AppStateManager;

/**
 * Callback for the user data request of the account activity.
 */
class AccountStateCallback implements ServiceCallback {

	final AccountActivity activity;

	/**
	 * Constructs a new account callback for the given activity.
	 * @param outer Account activity.
	 */
	AccountStateCallback(AccountActivity outer) {
		activity = outer;
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
	}

	@Override
	public void onSuccess(ServiceRequest request, Object resultData) {
		// The refresh is posted only when user info exists and the activity's views are built.
		// Failures are ignored.
		if(AppStateManager.getInstance().getUserInfo() != null && activity.shippingView != null) {
			activity.runOnUiThread(new ActivityRefreshRunnable(this));
		}
	}
}
