/*
 * Handles the archive button. When the network is reported unavailable, it shows an offline toast
 * and stops. Otherwise it passes the activity's current order to confirmArchiveToggle.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

/**
 * Listener for the archive button on the order details screen.
 */
class LinkGiftCardResultArchiveClickListener implements View.OnClickListener {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultArchiveClickListener(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// The check runs on each tap, so going offline after setup still blocks the toggle.
		if(!AppStateManager.getInstance().isNetworkAvailable()){
			Toast.makeText(activity, TextHelper.getAppString(StringResources.action_not_possible_in_offline_mode),
					Toast.LENGTH_SHORT).show();
		}else{
			activity.confirmArchiveToggle(activity.order);
		}
	}
}
