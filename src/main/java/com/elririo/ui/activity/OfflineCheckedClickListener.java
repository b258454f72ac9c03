/*
 * A click handler that reloads the current order via loadVoucher, with false as its second
 * argument, only while the network is available. Offline, it only shows a toast saying the action
 * is not possible.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class OfflineCheckedClickListener implements View.OnClickListener {

	final VoucherDetailsActivity activity;

	OfflineCheckedClickListener(VoucherDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!AppStateManager.getInstance().isNetworkAvailable()){
			Toast.makeText(activity, TextHelper.getAppString(StringResources.action_not_possible_in_offline_mode), Toast.LENGTH_SHORT).show();
		}
		else{
			activity.loadVoucher(activity.order, false);
		}
	}
}
