/*
 * A refresh button handler that delegates to the activity's loadIfEmpty.
 */
package com.elririo.ui.activity;

import android.view.View;

class VouchersRefreshClickListener implements View.OnClickListener {

	final VouchersActivity activity;

	VouchersRefreshClickListener(VouchersActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadIfEmpty();
	}
}
