package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel listener that cancels the pending request of the Invite Friends activity.
 */
class InviteFriendsCancelListener implements DialogInterface.OnCancelListener {

	final InviteFriendsActivity activity;

	/**
	 * Constructs the cancel listener for the specified activity.
	 * @param outer Invite Friends activity.
	 */
	InviteFriendsCancelListener(InviteFriendsActivity outer) {
		activity = outer;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing the field after cancel stops a second cancel of the same request and lets later
		// code treat null as no request in flight.
		if(activity.friendsRequest != null) {
			activity.friendsRequest.cancel();
			activity.friendsRequest = null;
		}
	}
}
