/*
 * Opens the flash options on the camera screen and hides the flash button, the reverse of what
 * choosing a flash mode does.
 */
package com.elririo.ui.activity;

import android.view.View;

class ShowOptionsOnClickListener implements View.OnClickListener {

    final CameraActivity activity;

    ShowOptionsOnClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.flashOptions.setVisibility(View.VISIBLE);
        activity.flashButton.setVisibility(View.GONE);
    }
}
