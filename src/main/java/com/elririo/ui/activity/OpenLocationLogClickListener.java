/*
 * Opens the location log list screen on click.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenLocationLogClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	OpenLocationLogClickListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(activity, LocationLogListActivity.class);
		activity.startActivity(intent);
	}
}
