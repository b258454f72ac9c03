/*
 * Shows the given exception's message in a long toast over the edit-account screen when run.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {

    final EditAccountActivity activity;
    final Exception error;

    ErrorToastRunnable(EditAccountActivity activity, Exception error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG)
                .show();
    }
}
