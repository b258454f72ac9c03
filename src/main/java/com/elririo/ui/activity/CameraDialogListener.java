/*
 * Base camera dialog listener whose cancel and click handlers do nothing; a subclass overrides
 * them to respond to the dialog.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class CameraDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    final CameraActivity activity;

    CameraDialogListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
