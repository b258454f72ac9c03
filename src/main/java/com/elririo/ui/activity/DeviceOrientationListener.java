/*
 * Tracks device rotation for the camera screen and animates the shutter button when the device
 * turns between portrait and landscape. Each reading updates the activity's orientationState (1
 * portrait, 2 landscape) and topDirection. The previous pair then decides which angle pair
 * fadeAndRotate gets.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.OrientationEventListener;

class DeviceOrientationListener extends OrientationEventListener {

    final CameraActivity activity;

    DeviceOrientationListener(CameraActivity activity, Context context) {
        super(context);

        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {

        // Readings with no usable orientation, such as when the device lies flat, are skipped, and
        // the last known state is kept.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

        // The old state and direction are copied before being overwritten, because the animation
        // is chosen by comparing old with new.
        int orientationState = activity.orientationState;
        CameraActivity.DeviceTopDirection topDirection = activity.topDirection;

        // 2 = landscape, 1 = portrait
        if (orientation >= 45 && orientation <= 315 && (orientation <= 135 || orientation >= 225)) {
            activity.orientationState = 2;

            if (orientation >= 45 && orientation <= 135) {
                activity.topDirection = CameraActivity.DeviceTopDirection.RIGHT;
            } else {
                activity.topDirection = CameraActivity.DeviceTopDirection.LEFT;
            }
        } else {
            activity.orientationState = 1;
            // Within portrait, 136 to 224 degrees gives BOTTOM, and 0 to 44 or 316 to 359 degrees
            // gives TOP.
            if (orientation >= 45 && orientation <= 315) {
                activity.topDirection = CameraActivity.DeviceTopDirection.BOTTOM;
            } else {
                activity.topDirection = CameraActivity.DeviceTopDirection.TOP;
            }
        }

        // Only a change between portrait and landscape animates; turning from TOP to BOTTOM within
        // portrait leaves the button as it is.
        if (orientationState != activity.orientationState) {
            // Coming from portrait, the first angle is -90 if the top was TOP and 90 otherwise;
            // for example, TOP to LEFT passes -90 and 0.
            if (orientationState == 1) {
                if (topDirection == CameraActivity.DeviceTopDirection.TOP) {
                    if (activity.topDirection == CameraActivity.DeviceTopDirection.LEFT) {
                        activity.fadeAndRotate(activity.shutterButton, -90, 0, true);
                    } else {
                        activity.fadeAndRotate(activity.shutterButton, -90, -180, true);
                    }
                } else {
                    if (activity.topDirection == CameraActivity.DeviceTopDirection.LEFT) {
                        activity.fadeAndRotate(activity.shutterButton, 90, 0, true);
                    } else {
                        activity.fadeAndRotate(activity.shutterButton, 90, 180, true);
                    }
                }
            } else {
                // Coming from landscape, the first angle is 0 if the top was LEFT and 180
                // otherwise; for example, RIGHT to TOP passes 180 and 270.
                if (topDirection == CameraActivity.DeviceTopDirection.LEFT) {
                    if (activity.topDirection == CameraActivity.DeviceTopDirection.TOP) {
                        activity.fadeAndRotate(activity.shutterButton, 0, -90, true);
                    } else {
                        activity.fadeAndRotate(activity.shutterButton, 0, 90, true);
                    }
                } else {
                    if (activity.topDirection == CameraActivity.DeviceTopDirection.BOTTOM) {
                        activity.fadeAndRotate(activity.shutterButton, 180, 90, true);
                    } else {
                        activity.fadeAndRotate(activity.shutterButton, 180, 270, true);
                    }
                }
            }
        }
    }
}
