/*
 * Dialog button listener with an empty click handler, so the button adds no work beyond the
 * dialog's own handling.
 */
package com.elririo.push;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final GCMIntentService service;

    DismissClickListener(GCMIntentService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
