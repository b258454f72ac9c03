package com.elririo.ui.activity;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;

/**
 * Runnable implementation to be invoked on UI thread after background service completes.
 */
class ChildTabRefreshRunnable implements Runnable {

	final AccountCallback host;

	/**
	 * Constructs a new instance to refresh data using the specified account callback.
	 * @param outer Account callback.
	 */
	ChildTabRefreshRunnable(AccountCallback outer) {
		host = outer;
	}

	@Override
	public void run() {
		// The title bar may not exist yet, so it is refreshed only when present.
		if(host.activity.titleBar != null) {
			host.activity.titleBar.refresh();
		}
		UserInfo info = AppStateManager.getInstance().getUserInfo();

		// A profile that arrives after a log-out finds no user info, and there is nothing to show.
		if (info == null) {
			return;
		}
		host.activity.updateRowsVisibility(info.isVerified());
		host.activity.showUpgradeSession();

		// The tab host views are updated only when this activity runs inside the main activity.
		if(host.activity.getParent() instanceof AlertMainActivity) {
			((AlertMainActivity)host.activity.getParent()).updateAccountView();
			((AlertMainActivity)host.activity.getParent()).updateUnlinkedBadge();
		}
	}
}
