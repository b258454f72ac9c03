/*
 * Shutter callback that does nothing when the shutter fires.
 */
package com.elririo.ui.activity;

import android.hardware.Camera;

class ShutterSilentCallback implements Camera.ShutterCallback {

    final CameraActivity activity;

    ShutterSilentCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShutter() {
    }
}
