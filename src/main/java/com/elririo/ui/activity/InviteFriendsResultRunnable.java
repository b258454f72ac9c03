package com.elririo.ui.activity;

/**
 * Invokes to display the invite result on UI thread.
 */
class InviteFriendsResultRunnable implements Runnable {

	final InviteFriendsActivity activity;
	final Object data;

	/**
	 * Constructs an invite result display operation.
	 * @param host Invite Friends activity.
	 * @param result Service result.
	 */
	InviteFriendsResultRunnable(InviteFriendsActivity host, Object result) {
		activity = host;
		data = result;
	}

	@Override
	public void run() {
		// The dialog is dismissed and cleared before showing the result, so a later handler that
		// checks for null finds no stale dialog.
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		// The cast assumes the service result is a String; any other type throws
		// ClassCastException here.
		activity.shareByEmail((String) data);
	}
}
