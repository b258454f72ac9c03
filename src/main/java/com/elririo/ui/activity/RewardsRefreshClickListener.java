/*
 * Refresh button that reloads the currently shown tab of the rewards screen.
 */
package com.elririo.ui.activity;

import android.view.View;

class RewardsRefreshClickListener implements View.OnClickListener {
	
	final RewardsActivity rewardsActivity;
	
	RewardsRefreshClickListener(RewardsActivity rewardsActivity) {
		this.rewardsActivity = rewardsActivity;
	}
	
	public void onClick(View v) {
		rewardsActivity.refreshCurrentTab();
	}
}
