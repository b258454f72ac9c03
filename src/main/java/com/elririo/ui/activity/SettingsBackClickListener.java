/*
 * Treats a click on the settings back control like the system back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsBackClickListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
