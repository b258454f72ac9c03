/*
 * Closes the owning friend search screen when the bound view is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
	FinishClickListener2(SearchFriendsActivity searchfriendsactivity) {
		activity = searchfriendsactivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final SearchFriendsActivity activity;
}
