/*
 * Runs on the UI thread once the email path has ended. It clears the pending task, closes any
 * progress dialog and falls back to sharing the value as a message. The value must be a String.
 */
package com.elririo.ui.activity;

class ErrorMessageRunnable implements Runnable {

	final VoucherDetailsActivity activity;
	final Object value;

	ErrorMessageRunnable(VoucherDetailsActivity activity, Object value){
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void run() {
		activity.emailTask = null;
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.shareByMessage((String)value);
	}
}
