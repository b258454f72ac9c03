/*
 * Back button on the rewards screen: when hosted inside AlertMainActivity it toggles that parent's
 * menu, otherwise it finishes the activity.
 */
package com.elririo.ui.activity;

import android.view.View;

class RewardsBackClickListener implements View.OnClickListener {
	final RewardsActivity rewardsActivity;
	
	RewardsBackClickListener(RewardsActivity rewardsActivity) {
		this.rewardsActivity = rewardsActivity;
	}
	
	public void onClick(View v) {
		if (rewardsActivity.getParent()  != null && rewardsActivity.getParent() instanceof AlertMainActivity) {
			((AlertMainActivity) rewardsActivity.getParent()).toggleMenu();
		} else {
			rewardsActivity.finish();
		}
	}
}
