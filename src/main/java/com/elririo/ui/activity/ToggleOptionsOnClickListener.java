/*
 * Switches the camera screen between showing the flash options and showing the single flash
 * button.
 */
package com.elririo.ui.activity;

import android.view.View;

class ToggleOptionsOnClickListener implements View.OnClickListener {

    final CameraActivity activity;

    ToggleOptionsOnClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // After each tap exactly one of the two is visible; options that are INVISIBLE or GONE
        // both count as hidden.
        if (activity.flashOptions.getVisibility() == View.VISIBLE) {
            activity.flashOptions.setVisibility(View.GONE);
            activity.flashButton.setVisibility(View.VISIBLE);
        } else {
            activity.flashOptions.setVisibility(View.VISIBLE);
            activity.flashButton.setVisibility(View.GONE);
        }
    }
}
