package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

/**
 * Cancel listener for Invite Friends Activity that aborts the URL request when cancelled.
 */
class InviteFriendsCancelCallbackListener implements DialogInterface.OnCancelListener {

	final InviteFriendsActivity activity;
	final ServerUrlRequest request;

	/**
	 * Constructs a cancel listener for the activity that aborts the given request when cancelled.
	 * @param outer Invite Friends activity.
	 * @param host Data retrieval request.
	 */
	InviteFriendsCancelCallbackListener(InviteFriendsActivity outer, ServerUrlRequest host) {
		activity = outer;
		request = host;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The request is captured when the listener is built, so cancelling here never touches the
		// activity's own request field.
		if(request != null) {
			request.cancel();
		}
	}
}
