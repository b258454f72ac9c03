/*
 * Dialog key listener that keeps a service reference and handles no keys itself.
 */
package com.elririo.push;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final GCMIntentService service;

    BackKeyListener(GCMIntentService service) {
        this.service = service;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false marks every key as unhandled, so the dialog still applies its own
        // default key handling.
        return false;
    }
}
