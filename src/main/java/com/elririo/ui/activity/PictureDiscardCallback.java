/*
 * Camera picture callback that ignores the captured image data.
 */
package com.elririo.ui.activity;

import android.hardware.Camera;

class PictureDiscardCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    PictureDiscardCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
