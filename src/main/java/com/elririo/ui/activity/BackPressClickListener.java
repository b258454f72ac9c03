/*
 * A view click handler that routes the tap to the activity's back-press handling.
 */
package com.elririo.ui.activity;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {

	final VoucherDetailsActivity activity;

	BackPressClickListener(VoucherDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
