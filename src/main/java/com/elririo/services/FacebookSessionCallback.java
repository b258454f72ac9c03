/*
 * Watches a Facebook session for an open with an updated token. When that happens it stores the
 * new token and expiry in user state and restarts a news interaction if publish_actions has just
 * been granted. It removes itself as soon as the session is opened or closed, so it acts on a
 * single change. The permissions passed at construction are the baseline that a new grant is
 * compared with.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

class FacebookSessionCallback implements Session.StatusCallback {

    final NewsInteractionService service;
    private NewsInteractionService listener;
    private List<String> permissions;

    public FacebookSessionCallback(NewsInteractionService service, NewsInteractionService listener, List<String> permissions) {
	this.service = service;
	this.listener = listener;
	this.permissions = permissions;
    }

    /**
     * True only when publish_actions is missing from the baseline list and present in the given
     * list.
     */
    public boolean hasNewPublishPermission(List<String> permissions) {
	return (!this.permissions.contains("publish_actions") && permissions.contains("publish_actions"));
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

	if (session.isOpened()) {
	    // Removed on any opened state, even one without a token update, so later session changes
	    // are ignored.
	    session.removeCallback(this);
	    if (state == SessionState.OPENED_TOKEN_UPDATED) {
		AppStateManager.getInstance().getUserInfo().setFacebookToken(session.getAccessToken());
		AppStateManager.getInstance().getUserInfo().setFacebookTokenExpiry(session.getExpirationDate());
		AppStateManager.getInstance().enqueueCacheCleanup();

		// Retry the interaction once publishing has just been granted
		if (this.hasNewPublishPermission(session.getPermissions())) {
		    // Marks the interaction as retried before restarting it, so a second 308 error goes to
		    // the caller instead of starting another retry.
		    this.listener.setRetried(true);
		    this.listener.start();
		}
	    }
	} else if (session.isClosed())
	    session.removeCallback(this);
    }
}
