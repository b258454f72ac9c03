/*
 * Applies the flash mode picked from the camera screen's options, then folds the options back into
 * the single flash button.
 */
package com.elririo.ui.activity;

import android.hardware.Camera;
import android.view.View;

import com.elririo.ui.ViewIds;

class FlashModeOnClickListener implements View.OnClickListener {

    final CameraActivity activity;

    FlashModeOnClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The tapped view's id chooses the mode, and the same Camera.Parameters constant goes both
        // to updateFlashMode and to the button's label.
        if (v.getId() == ViewIds.flash_on) {
            activity.updateFlashMode(Camera.Parameters.FLASH_MODE_ON);
            activity.flashButton.setText(Camera.Parameters.FLASH_MODE_ON);
        } else if (v.getId() == ViewIds.flash_off) {
            activity.updateFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            activity.flashButton.setText(Camera.Parameters.FLASH_MODE_OFF);
        } else if (v.getId() == ViewIds.flash_auto) {
            activity.updateFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            activity.flashButton.setText(Camera.Parameters.FLASH_MODE_AUTO);
        }

        // This runs on every tap, so an unknown id still hides the options without changing the
        // mode.
        activity.flashOptions.setVisibility(View.GONE);
        activity.flashButton.setVisibility(View.VISIBLE);
    }
}
