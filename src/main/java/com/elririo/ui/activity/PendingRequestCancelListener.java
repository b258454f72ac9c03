/*
 * When the progress dialog is cancelled, cancels the pending email task and clears the field, so a
 * later callback finds no task.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class PendingRequestCancelListener implements DialogInterface.OnCancelListener {

	final VoucherDetailsActivity activity;

	PendingRequestCancelListener(VoucherDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(activity.emailTask != null){
			activity.emailTask.cancel();
			activity.emailTask = null;
		}
	}
}
