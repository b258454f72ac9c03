/*
 * Closes the camera screen whenever its dialog is cancelled or any of its buttons is pressed,
 * replacing the empty handlers it inherits.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class CameraCancelDialogListener extends CameraDialogListener {

    /**
     * Holds the same activity that is passed to the parent, which keeps its own copy.
     */
    final CameraActivity activity;

    CameraCancelDialogListener(CameraActivity activity) {
        super(activity);

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
