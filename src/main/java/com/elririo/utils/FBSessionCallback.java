/*
 * Session status listener for FBActionHelper that does nothing while the helper has no activity.
 * When the session opens, it unregisters itself and submits the token. When the session closes, it
 * unregisters and reports only a FacebookAuthorizationException to the helper's callback, ignoring
 * cancellation and closes without an error.
 */
package com.elririo.utils;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;

class FBSessionCallback implements Session.StatusCallback {
	final FBActionHelper helper;

	FBSessionCallback(FBActionHelper helper) {
		this.helper = helper;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (helper.activity == null)
			return;
		if (session.isOpened()) {
			// Removing the callback first stops later state changes from submitting the token
			// again.
			session.removeCallback(this);
			helper.submitFacebookToken();
		} else if (session.isClosed()) {
			session.removeCallback(this);
			if ((exception != null
					&& exception instanceof FacebookOperationCanceledException) ||
				exception == null ||
				!(exception instanceof FacebookAuthorizationException))
				return;
			// An authorization error (a denied permission, an invalid token) fails the action.
			if (helper.callback != null)
				helper.callback.onFailure(exception);
		}

	}
}
