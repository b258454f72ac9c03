/*
 * Starts a photo capture from the camera screen's shutter button.
 */
package com.elririo.ui.activity;

import android.util.Log;
import android.view.View;

class TakePhotoOnClickListener implements View.OnClickListener {

    final CameraActivity activity;

    TakePhotoOnClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Log.d("cameratest", "take photo " + activity.shutterButton.isEnabled());

        // The button's enabled state guards against double captures: it is disabled before
        // takePhoto, so further taps are ignored until something enables it again.
        if (activity.shutterButton.isEnabled()) {
            activity.shutterButton.setEnabled(false);

            activity.takePhoto();
        }
    }
}
