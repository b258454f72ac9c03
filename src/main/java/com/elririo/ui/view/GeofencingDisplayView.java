/*
 * Panel with a close button and a toggle for the user's geofence opt-in. initViews must be called
 * once the children exist, because it looks them up by id and by tag and attaches their listeners;
 * nothing is wired when the selection layout is missing.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elririo.ui.ViewIds;
import com.elririo.utils.settings.AppStateManager;

public class GeofencingDisplayView extends RelativeLayout {

	Context context;
	private LinearLayout selectionLayout;
	private CompoundButton toggle;
	private ImageView closeButton;

	public GeofencingDisplayView(Context context) {
		super(context);
		this.context = context;
	}

	public GeofencingDisplayView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	public void initViews() {
		selectionLayout = (LinearLayout) findViewById(ViewIds.geofencing_selection);
		if (selectionLayout != null) {
			closeButton = (ImageView) findViewById(ViewIds.geofencing_close);
			if (closeButton != null) {
				closeButton
						.setOnClickListener(new CancelDialogClickListener(this));
			}
			// The toggle is found by the tag "toggle" inside the selection layout and is used only
			// if it is a CompoundButton.
			View status = selectionLayout.findViewWithTag("toggle");
			if (status != null && status instanceof CompoundButton) {
				toggle = (CompoundButton) status;
				boolean isChecked = AppStateManager.getInstance().getUserInfo()
						.isGeofenceOptedIn();
				// The checked state is set before the listener is attached, so loading the stored
				// opt-in doesn't fire FenceStatusCheckedListener.
				toggle.setChecked(isChecked);
				toggle.setOnCheckedChangeListener(new FenceStatusCheckedListener(
						this));
			}
		}

	}
}
