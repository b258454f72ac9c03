// Stand-in for the Facebook SDK 3.x Session (a sign-in service): no session opens by itself; every
// login reports the cancelled, closed state. Only a test's own call to setTestLogin lets logins open.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {

    /** Told of each state change, on the main thread. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private static AccessToken testLogin;

    private SessionState state = SessionState.CREATED;
    private AccessToken token;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    /**
     * Unlike the SDK, whose Session has a public Session(Context) constructor, sessions here come
     * only from Builder.build().
     */
    Session() {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * For tests only: from now on a login opens with this token and a publish request grants its
     * permissions. null (the start) makes every login report a cancel.
     */
    public static void setTestLogin(AccessToken login) {
        testLogin = login;
    }

    public String getAccessToken() {
        return token != null ? token.token : null;
    }

    public Date getExpirationDate() {
        return token != null ? token.expires : null;
    }

    public List<String> getPermissions() {
        return token != null ? Collections.unmodifiableList(token.permissions) : Collections.<String>emptyList();
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** Reopens from a stored token, which opens only while a test allows logins. */
    public void open(AccessToken accessToken, StatusCallback callback) {
        addCallback(callback);
        if (testLogin != null) {
            token = accessToken;
            changeState(SessionState.OPENED, null);
        } else {
            changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in was cancelled"));
        }
    }

    /** The interactive login. */
    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        // No login activity is started, unlike the SDK: the session opens or fails at once, and
        // only the callbacks wait for the main looper.
        if (testLogin != null) {
            token = testLogin;
            changeState(SessionState.OPENED, null);
        } else {
            changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in was cancelled"));
        }
    }

    /** Without a test login the request is cancelled and the session keeps its permissions. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (testLogin != null) {
            List<String> granted = new ArrayList<String>(token != null ? token.permissions : testLogin.permissions);
            for (String permission : request.permissions) {
                if (!granted.contains(permission)) {
                    granted.add(permission);
                }
            }
            token = AccessToken.createFromExistingAccessToken(getAccessToken(), getExpirationDate(), null, null, granted);
            changeState(SessionState.OPENED_TOKEN_UPDATED, null);
        } else {
            changeState(state, new FacebookOperationCanceledException("Permission request was cancelled"));
        }
    }

    /** No login activity is ever started, so no result belongs to a session. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        token = null;
        changeState(SessionState.CLOSED, null);
    }

    private void changeState(final SessionState newState, final Exception exception) {
        state = newState;
        final List<StatusCallback> toCall;
        synchronized (callbacks) {
            toCall = new ArrayList<StatusCallback>(callbacks);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : toCall) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /** No Facebook server is reached, so the application id is not needed. */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        /** Tokens are kept in memory only. */
        public Builder setTokenCachingStrategy(NonCachingTokenCachingStrategy strategy) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    public static final class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            // Dropped, unlike the SDK, where the requested read permissions are asked for at
            // login; an opened session holds only the test login's permissions.
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            // Ignored here; the SDK uses it to choose how the login screen is shown.
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions != null ? permissions : Collections.<String>emptyList();
        }

        public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }
    }
}
