/*
 * Builds a JSON-style text listing every stored geofence and opens it in the file viewer as a
 * string.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.Geofence;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

class ExportGeofencesClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	ExportGeofencesClickListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(activity, FileViewerActivity.class);
		intent.putExtra("type", "str");
		final StringBuffer sb = new StringBuffer();
		final List<Geofence> geofences = AppStateManager.getInstance().getGeofences();

		sb.append("[\n");

		// For example, two geofences give "[\n", the first object, ",\n", the second object, then
		// "]\n". An empty list gives just "[\n]\n".
		for (final Geofence item : geofences) {
			// separator only after the opening "[\n"
			if (sb.length() > 2) {
				sb.append(",\n");
			}

			sb.append("{\n");
			sb.append("\"latitude\": ").append(item.getLongitude()).append(", \n");
			sb.append("\"longitude\": ").append(item.getLongitude()).append(", \n");
			sb.append("\"radius\": ").append(item.getLatitude()).append(", \n");
			sb.append("\"id\": ").append(item.getIdentifier()).append(" \n");
			sb.append("}\n");
		}

		sb.append("]\n");

		// Both type and restype are set to str, and the built text travels in the data extra.
		intent.putExtra("restype", "str");
		intent.putExtra("data", sb.toString());
		activity.startActivity(intent);
	}
}
