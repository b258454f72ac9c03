/*
 * Handles a Facebook session reopened from a stored token. Opening completes the login, and
 * closing either completes it for accounts not created through Facebook or clears everything and
 * starts an interactive Facebook login.
 */
package com.elririo.analytics;

import com.elririo.model.AccountType;
import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;
import com.facebook.Session;
import com.facebook.SessionState;

class SessionStateCallback implements Session.StatusCallback {

    final AlertTracker manager;

    SessionStateCallback(AlertTracker a) {
        this.manager = a;
    }

    @Override
    public void call(Session sess, SessionState state, Exception e) {
        if (sess.isOpened()) {
            // Removed so this callback acts only once.
            sess.removeCallback(this);
            manager.notifyResult(false, false);
        } else if (sess.isClosed()) {
            sess.removeCallback(this);

            // The account type decides whether a lost Facebook session matters.
            UserInfo ui = AppStateManager.getInstance().getUserInfo();
            if (ui == null || ui.getAccountType() != AccountType.Facebook) {
                // we haven't logged in with facebook
                manager.notifyResult(false, false);
            } else {
                // clean cache and try to reopen the session, reset all stored temporary access to facebook
                manager.clearSession();

                manager.openReadSession();
            }
        }
    }
}
