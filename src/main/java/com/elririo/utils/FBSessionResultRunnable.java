package com.elririo.utils;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;
import com.facebook.Session;

/**
 * Stores the active session's token and resumes the action, or, when linking the account,
 * clears the session and reports the error
 */
class FBSessionResultRunnable implements Runnable {
    final FBActionHelper helper;
    final Exception error;

    FBSessionResultRunnable(FBActionHelper helper, Exception error) {
        this.helper = helper;
        this.error = error;
    }

    @Override
    public void run() {
        final Session session = Session.getActiveSession();
        // For any action other than linking the account, the session is treated as valid and its
        // token is stored.
        if (this.helper.actionType != ActionType.LinkFBAccount) {
            final UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
            // Assumes an active session exists; a null session would throw here.
            userInfo.setRefreshToken(session.getAccessToken());
            userInfo.setTokenTime(session.getExpirationDate());
            // Cache cleanup is queued after the new token and expiry are stored, before the action
            // resumes.
            AppStateManager.getInstance().enqueueCacheCleanup();
            this.helper.resumeAction();
        } else {
            // Clear the session
            session.closeAndClearTokenInformation();
            if (this.helper.callback != null) {
                this.helper.callback.onFailure(this.error);
            }
        }
    }
}
