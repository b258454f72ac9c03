/*
 * Starts a prepared intent from the rewards activity when a reward action view is tapped; the same
 * intent object is reused on every tap.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class RewardsActionClickListener implements View.OnClickListener {

	final RewardsActionAdapter adapter;
	final Intent intent;
	
	RewardsActionClickListener(RewardsActionAdapter adapter, Intent intent) {
		this.adapter = adapter;
		this.intent = intent;
	}
	
	public void onClick(View v) {
		adapter.rewardsActivity.startActivity(intent);
	}
	
}
