package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * Listener invoked when the dialog is cancelled; cancels the pending request.
 */
class LinkGiftCardDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final LinkGiftCardActivity activity;
	
	/**
	 * Constructs an instance for the given activity.
	 * @param lcm Gift card activity.
	 */
	LinkGiftCardDialogCancelListener(LinkGiftCardActivity lcm) {
		this.activity = lcm;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing the field after cancel stops a repeat cancel and marks that no request is
		// pending.
		if(activity.pendingRequest != null) {
			activity.pendingRequest.cancel();
			activity.pendingRequest = null;
		}
		
	}

}
