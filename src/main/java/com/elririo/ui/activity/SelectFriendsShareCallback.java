/*
 * After a successful share, records a share action and closes the friend selection screen. A
 * failure is ignored and the screen stays open.
 */
package com.elririo.ui.activity;

import com.elririo.utils.FBActionCallback;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;

class SelectFriendsShareCallback implements FBActionCallback {
	final SelectFriendsActivity activity;

	SelectFriendsShareCallback(SelectFriendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e) {

	}

	@Override
	public void onSuccess(Object data) {
		TrackingManager.trackAction(UserAction.FBShare);
		activity.finish();
	}
}
