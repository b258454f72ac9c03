/*
 * Handles the refresh button. Offline, it shows a toast and sends nothing. Online, it requests the
 * gift card as the poll timer does, but with the second argument true.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

/**
 * Refresh button listener for the gift card activity.
 */
class LinkGiftCardResultRefreshClickListener implements View.OnClickListener {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultRefreshClickListener(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// The check runs on each tap, so a tap while offline never reaches requestGiftCard.
		if(!AppStateManager.getInstance().isNetworkAvailable()){
			Toast.makeText(activity, TextHelper.getAppString(StringResources.action_not_possible_in_offline_mode),
					Toast.LENGTH_SHORT).show();
		}else{
			activity.requestGiftCard(true, true);
		}
	}
}
