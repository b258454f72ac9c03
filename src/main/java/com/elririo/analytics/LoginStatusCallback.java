/*
 * Receives status changes of the interactive Facebook read session started by openReadSession. On
 * open it clears the WebView cache and continues with the server login. On close it either resets
 * the flow after a cancel or reports an authorization error, and while opening it asks the
 * listener to retry.
 */
package com.elririo.analytics;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;

class LoginStatusCallback implements Session.StatusCallback {

    final AlertTracker manager;

    LoginStatusCallback(AlertTracker a) {
        this.manager = a;
    }

    @Override
    public void call(Session sess, SessionState state, Exception exception) {
        // A reset flow has no activity, so late status changes are ignored.
        if (manager.activity == null) {
            return;
        }
        if (sess.isOpened()) {
            // Removed first so later changes of this session do not run the login again.
            sess.removeCallback(this);

            manager.activity.runOnUiThread(new WebViewCacheClearTask(this));

            // Closes the Facebook timing phase that openReadSession opened.
            manager.fbEndTime = System.currentTimeMillis();
            manager.startFacebookLogin();
        } else if (sess.isClosed()) {
            sess.removeCallback(this);
            if (exception != null && exception instanceof FacebookOperationCanceledException) {
                if (manager.callback != null) {
                    manager.callback.resetLoginFlow();
                }
                // A user cancel ends the whole attempt, including pending requests.
                manager.cancelPending();
            } else if (exception != null && exception instanceof FacebookAuthorizationException) {
                // problem getting our token to login
                if (manager.callback != null) {
                    manager.callback.onError(exception);
                }
                manager.reset();
            }
        } else if (state == SessionState.OPENING && manager.callback != null) {
            manager.callback.onRetry();
        }
    }
}
