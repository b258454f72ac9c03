/*
 * Dialog button handler whose only action is to dismiss the dialog it is attached to.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BadgesActivity activity;

    DismissDialogListener(
            BadgesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
