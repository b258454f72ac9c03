package com.elririo.utils;

import android.widget.Toast;

/**
 * Shows the success or failure message of the listener's mode; it reads the listener's activity
 * and mode when it runs, not when it is created.
 */
class ToastRunnable implements Runnable {

	final InteractivityResultListener outer;
	final boolean success;
	final Exception error;

	ToastRunnable(InteractivityResultListener interactivityResultListener, boolean success, Exception error) {
		outer = interactivityResultListener;
		this.success = success;
		this.error = error;
	}

	@Override
	public void run() {
		// The activity is both the toast's context and the source of the message string.
		Toast.makeText(outer.activity, success ? InteractivityResultListener.getSuccessMessage(outer.activity, outer.mode)
				: InteractivityResultListener.getFailureMessage(outer.activity, outer.mode, error), Toast.LENGTH_SHORT).show();
	}

}
