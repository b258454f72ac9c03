package com.elririo.utils;

import android.widget.Toast;

/**
 * Shows the success message of the listener's mode; it reads the listener's activity and mode when
 * it runs, not when it is created.
 */
class ToastRunnable implements Runnable {

	final InteractivityResultListener outer;

	ToastRunnable(InteractivityResultListener interactivityResultListener) {
		outer = interactivityResultListener;
	}

	@Override
	public void run() {
		// The activity is both the toast's context and the source of the message string.
		Toast.makeText(outer.activity, InteractivityResultListener.getSuccessMessage(outer.activity, outer.mode), Toast.LENGTH_SHORT).show();
	}

}
