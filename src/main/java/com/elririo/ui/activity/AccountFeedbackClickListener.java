/*
 * Opens the feedback screen when a view is clicked, but only while the app reports a network
 * connection. When there is no connection, the click is silently ignored.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.utils.settings.AppStateManager;

class AccountFeedbackClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountFeedbackClickListener(AccountActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppStateManager.getInstance().isNetworkAvailable()) {
			final Intent intent = new Intent(activity.getApplicationContext(), FeedbackActivity.class);
			activity.startActivity(intent);
		}
	}
}
