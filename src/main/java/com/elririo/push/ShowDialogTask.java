/*
 * Runnable that builds a two-button dialog from the captured activity, title, message and
 * listeners, and then shows it. The dialog is stored in the static GCMIntentService.transferDialog
 * field, so each run replaces the reference that field held before.
 */
package com.elririo.push;

import android.app.Activity;
import android.content.DialogInterface;

import com.elririo.utils.DialogUtils;

class ShowDialogTask implements Runnable {
    final GCMIntentService service;
    final Activity activity;
    final String title;
    final String message;
    final DialogInterface.OnClickListener positiveListener;
    final DialogInterface.OnClickListener negativeListener;
    final DialogInterface.OnKeyListener keyListener;

    ShowDialogTask(GCMIntentService service, Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnKeyListener keyListener) {
        this.service = service;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.keyListener = keyListener;
    }

    @Override
    public void run() {
        // The dialog is assigned to the shared static field before show() is called, so the shown
        // dialog stays reachable through that field.
        GCMIntentService.transferDialog = DialogUtils.createTwoButtonDialog(activity, title, message, positiveListener, negativeListener, keyListener);
        GCMIntentService.transferDialog.show();
    }
}
