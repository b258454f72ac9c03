/*
 * Drives a login flow as a single shared tracker: login records the caller's activity, listener
 * and flags, then either loads app configuration or inspects stored credentials. Depending on
 * those, it finishes at once, sends a server login carrying the Facebook token, restores a session
 * from stored values, reopens a Facebook session from a saved token, or opens an interactive
 * Facebook login. Each HTTP request reports back through onSuccess or onFailure, which chains the
 * next step, and the Facebook status callbacks call back into the package-private members.
 * Finishing goes through notifyResult, which informs the listener and the registered login
 * listeners, then clears the per-attempt state. Timestamps for each phase are collected and logged
 * once per attempt.
 */
package com.elririo.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.elririo.model.EncryptedStateStore;
import com.elririo.model.UserInfo;
import com.elririo.services.AppInfoRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.CacheManager;
import com.elririo.services.ClientInfoRequest;
import com.elririo.services.DeviceUnregisterRequest;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.RequestQueue;
import com.elririo.utils.TextHelper;
import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AppStateManager;
import com.facebook.AccessToken;
import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlertTracker implements ServiceCallback {
    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    private static final AlertTracker instance = new AlertTracker();

    /**
     * The single in-flight request; each start method cancels the previous one before replacing
     * it.
     */
    private ServiceRequest currentTask;
    /**
     * Package-private so the status callbacks can read it; reset nulls both fields, so readers
     * check for null.
     */
    Activity activity;
    AnalyticsListener callback;

    /**
     * Gates the code-300 retry in onFailure; set by login and openReadSession.
     */
    private boolean awaitingLogin;
    /**
     * Blocks a second login while one runs unless force is passed; cleared by reset.
     */
    private boolean started = false;
    private boolean ignoreStoredUser = false;
    private boolean needsLogin = false;
    private boolean notifyOnly = false;

    private Set<LoginListener> listeners = new HashSet<LoginListener>();

    /**
     * Zero means "not recorded"; logPerformance prints a phase only when both of its ends are
     * non-zero.
     */
    private long startTime;
    private long endTime;

    private long cfgStartTime, cfgEndTime;
    long fbEndTime;
    private long fbStartTime;
    private long stStartTime, stEndTime;

    private AlertTracker() {

    }

    public static final AlertTracker getInstance() {
        return instance;
    }

    void notifyResult(boolean isNew, boolean signup) {
        if (callback != null) {
            // Timings are logged only when a listener is present; otherwise they stay until the
            // next resetTimings.
            logPerformance(false);
            callback.onLoginResult(isNew, signup);
        }

        notifyListeners();

        // Runs last so the listener and callbacks above still see the attempt's state.
        reset();
    }

    /**
     * With startTime 1000, endTime 1800 and config 1000 to 1300, it logs "t:800, cfg:300", and a
     * restart prefixes "t(invalid-token):800".
     */
    private void logPerformance(boolean restarted) {
        endTime = System.currentTimeMillis();

        StringBuffer sb = new StringBuffer("t");
        sb.append(restarted ? "(invalid-token)" : "");
        sb.append(":" + (endTime - startTime));

        if (cfgStartTime != 0 && cfgEndTime != 0) {
            sb.append(", cfg:" + (cfgEndTime - cfgStartTime));
        }

        if (fbEndTime != 0 && fbStartTime != 0) {

            sb.append(", fb:" + (fbEndTime - fbStartTime));
        }

        if (stEndTime != 0 && stStartTime != 0) {

            sb.append(", st:" + (stEndTime - stStartTime));
        }

        Log.i("performance", sb.toString());

        resetTimings();
    }

    private void resetTimings() {
        startTime = 0;
        cfgStartTime = 0;
        cfgEndTime = 0;
        fbStartTime = 0;
        fbEndTime = 0;
        stStartTime = 0;
        stEndTime = 0;
        endTime = 0;
    }

    final void reset() {
        // Flags, timings and listeners are left untouched.
        currentTask = null;
        activity = null;
        callback = null;
        started = false;
    }

    /**
     * Branch order matters. A guest with a refresh token finishes at once. A guest without one
     * asks the server to log in. A non-guest with a token reopens Facebook from it. With no user
     * but stored values, a server login runs. notifyOnly only calls showLoginDialog.
     */
    private void checkStoredLogin() {
        // false keeps an already open session instead of replacing it.
        Session fbSession = getOrCreateSession(false);
        UserInfo ui = null;
        // When set, this also skips the stored-values branch below.
        if (!ignoreStoredUser) {
            ui = AppStateManager.getInstance().getUserInfo();
        }

        if (ui != null) {
            if (ui.isGuest() && !needsLogin && TextHelper.isNotBlank(ui.getRefreshToken())) {
                notifyResult(false, false);
            } else if (ui.isGuest() && !needsLogin) {
                startFacebookLogin();
            } else {
                if (TextHelper.isNotBlank(ui.getToken())) {
                    if (!fbSession.isOpened()) {
                        Date dt = ui.getTokenTime() != null ? ui.getTokenTime() : null;
                        // The rebuilt token carries no permissions; SessionStateCallback decides
                        // what happens once the session opens or closes.
                        AccessToken at = AccessToken.createFromExistingAccessToken(ui.getToken(), dt, null, null, null);
                        fbSession.open(at, new SessionStateCallback(this));
                    } else {
                        notifyResult(false, false);
                    }
                } else {
                    notifyResult(false, false);
                }
            }
        } else if (!ignoreStoredUser && EncryptedStateStore.getInstance().getFirstValue() != null) {
            startServerLogin();
        } else if (notifyOnly) {
            if (callback != null) {
                callback.showLoginDialog();
            }
        } else {
            if (needsLogin) {
                openReadSession();
            } else {
                startFacebookLogin();
            }
        }
    }

    private void startServerLogin() {
        if (callback != null) {
            callback.showProgress();
        }

        if (currentTask != null) {
            currentTask.cancel();
        }

        ClientInfoRequest clientReq = ServiceFactory.getInstance().createClientInfoRequest();
        // The token and device id come from the encrypted store's first and second values; a
        // failure of this request clears that store in onFailure.
        clientReq.setToken(EncryptedStateStore.getInstance().getFirstValue());
        clientReq.setDeviceId(EncryptedStateStore.getInstance().getSecondValue());

        currentTask = clientReq;

        ((BaseHttpService) clientReq).setCallback(this);
        clientReq.start();
    }

    private void startConfigLoad() {
        // Here the new request starts before the old one is cancelled; onSuccess then continues
        // with checkStoredLogin.
        cfgStartTime = System.currentTimeMillis();
        AppInfoRequest appReq = ServiceFactory.getInstance().createAppInfoRequest();
        ((BaseHttpService) appReq).setCallback(this);
        appReq.start();

        if (callback != null) {
            callback.showProgress();
        }

        if (currentTask != null) {
            currentTask.cancel();
        }

        currentTask = appReq;
    }

    final void startFacebookLogin() {
        Session currentSession = Session.getActiveSession();
        stStartTime = System.currentTimeMillis();

        LoginRequest loginReq = ServiceFactory.getInstance().createLoginRequest();
        // The Facebook token is sent only when the active session has a non-blank one.
        if (TextHelper.isNotBlank(currentSession.getAccessToken())) {
            loginReq.setToken(currentSession.getAccessToken());
            loginReq.setDate(currentSession.getExpirationDate());
        }

        if (callback != null) {
            callback.showProgress();
        }

        ((BaseHttpService) loginReq).setCallback(this);
        loginReq.start();

        if (currentTask != null) {
            currentTask.cancel();
        }

        currentTask = loginReq;
    }

    final void openReadSession() {
        // true closes and clears any open session and builds a fresh one, so the dialog starts
        // without an old token.
        Session fbSession = getOrCreateSession(true);

        awaitingLogin = true;

        if (activity != null) {
            fbStartTime = System.currentTimeMillis();
            Session.OpenRequest or = new Session.OpenRequest(activity);
            or.setCallback(new LoginStatusCallback(this));
            or.setPermissions(Arrays.asList(AppStateManager.getInstance().getFacebookPermissions()));
            // SUPPRESS_SSO skips the installed Facebook app and uses the web dialog.
            or.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            fbSession.openForRead(or);
        } else {
            // Without an activity no dialog can be shown, so the attempt is abandoned.
            reset();
        }
    }

    private void startSync() {
        // No callback is set, so its result never reaches onSuccess or onFailure; logout calls it
        // before clearSession resets AppStateManager.
        DeviceUnregisterRequest req = ServiceFactory.getInstance().createDeviceUnregisterRequest();
        req.setToken(AppStateManager.getInstance().getAuthToken());
        req.start();
    }

    private void notifyListeners() {
        for (LoginListener l : listeners) {
            l.onChanged();
        }
    }

    final void clearTokenStore() {
        // Clears the preference file the Facebook web dialog uses, then deletes its XML file from
        // the app's shared_prefs folder as well.
        SharedPreferences prefs = AppStateManager.getInstance().getSharedPreferences("com.facebook.AuthorizationClient.WebViewAuthHandler.TOKEN_STORE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.clear().commit();
        }

        File f = new File(AppStateManager.getInstance().getFilesDir().getParent() + "/shared_prefs/com.facebook.AuthorizationClient.WebViewAuthHandler.TOKEN_STORE_KEY." + "xml");
        if (f.exists()) {
            f.delete();
        }
    }

    public Session getOrCreateSession(boolean forceClose) {
        Session tempSession = Session.getActiveSession();
        if (tempSession == null || tempSession.isClosed() || forceClose) {
            if (forceClose && tempSession != null && !tempSession.isClosed()) {
                tempSession.closeAndClearTokenInformation();
            }

            Session.Builder builder = new Session.Builder(AppStateManager.getInstance().getApplicationContext());
            builder.setApplicationId(AppStateManager.getInstance().getFacebookAppID());

            // The SDK keeps no token between runs; checkStoredLogin rebuilds sessions from the
            // stored UserInfo instead.
            builder.setTokenCachingStrategy(new NonCachingTokenCachingStrategy());

            tempSession = builder.build();
            Session.setActiveSession(tempSession);
        }

        return tempSession;
    }

    public void logout(Activity a) {
        TrackingManager.trackAction(UserAction.Logout);
        // Also runs reset, dropping any activity and listener from a pending login.
        cancelPending();

        startSync();

        clearSession();
        // Posted to the UI thread because CacheClearTask creates a WebView.
        a.runOnUiThread(new CacheClearTask(this, a));

    }

    /**
     * After a failed or cancelled login: clears the session, cookies and WebView cache as logout
     * does, without a logout event or device unregistration, so the next login starts afresh.
     */
    public void prepareLogin(Activity a) {
        clearSession();
        a.runOnUiThread(new CacheClearTask(this, a));
    }

    public void login(Activity a, AnalyticsListener callback, boolean ignoreStoredUser, boolean force, boolean needsLogin, boolean notify) {
        // force lets a new attempt replace a running one.
        if (!force) {
            if (started) {
                return;
            }
        }

        resetTimings();
        startTime = System.currentTimeMillis();

        awaitingLogin = true;

        // Must run before the assignments below, because its reset clears activity, callback and
        // started.
        cancelPending();

        this.notifyOnly = notify;
        this.activity = a;
        this.callback = callback;
        this.ignoreStoredUser = ignoreStoredUser;
        this.needsLogin = needsLogin;
        started = true;

        // Without app configuration, AppInfoRequest runs first and its success continues with
        // checkStoredLogin.
        if (!AppStateManager.getInstance().isAppinfoPopulated()) {
            startConfigLoad();
        } else {
            checkStoredLogin();
        }
    }

    @Override
    public void onFailure(ServiceRequest task, Exception ex) {
        // The listener hears the error even when a retry follows.
        if (callback != null) {
            callback.onError(ex);
        }

        // optInt yields 0 when "code" is missing, so only an explicit 300 triggers the retry.
        if (ex instanceof AlertServerException && 300 == (((AlertServerException) ex).getJson().optInt("code")) && awaitingLogin) {
            // the server rejected the token: close the session and start over
            clearSession();

            // Logs the failed attempt as restarted and restarts the clock for the interactive
            // login.
            logPerformance(true);
            startTime = System.currentTimeMillis();

            awaitingLogin = false;

            openReadSession();

            // The failed request is finished and the interactive login has no HTTP request yet.
            currentTask = null;
        } else {
            if (task instanceof ClientInfoRequest) {
                // Clears the stored values so the next checkStoredLogin does not retry the same
                // server login.
                EncryptedStateStore.getInstance().clear();
            }
            reset();
        }
    }

    @Override
    public void onSuccess(ServiceRequest task, Object result) {
        // Other task types are ignored.
        if (task instanceof LoginRequest) {
            stEndTime = System.currentTimeMillis();

            notifyResult(true, true);
        } else if (task instanceof AppInfoRequest) {
            cfgEndTime = System.currentTimeMillis();


            if (callback != null) {
                callback.hideProgress();
            }

            checkStoredLogin();
        } else if (task instanceof ClientInfoRequest) {
            // The session is reopened only if the restored user has a token and it is not already
            // open.
            Session fbSession = getOrCreateSession(false);
            UserInfo ui = AppStateManager.getInstance().getUserInfo();
            if (ui != null && ui.getToken() != null && !fbSession.isOpened()) {
                Date dt = ui.getTokenTime() != null ? ui.getTokenTime() : null;
                AccessToken at = AccessToken.createFromExistingAccessToken(ui.getToken(), dt, null, null, null);
                fbSession.open(at, new SessionStateCallback(this));
            }

            // Runs without waiting for the reopen, so SessionStateCallback fires after reset has
            // already cleared the listener and activity.
            notifyResult(true, false);
        }

    }

    public void addSessionCallback(Session.StatusCallback callback) {
        List<String> permissionNeeded = new ArrayList<String>();
        // Only publish_actions is requested; nothing happens without an open session and a current
        // activity.
        permissionNeeded.add("publish_actions");

        Session activeSession = Session.getActiveSession();
        if (activeSession != null && activeSession.isOpened() && AppStateManager.getInstance().getCurrentActivity() != null) {
            Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(AppStateManager.getInstance().getCurrentActivity(), permissionNeeded);
            request.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            // Registered before the request so the callback receives its outcome.
            activeSession.addCallback(callback);
            activeSession.requestNewPublishPermissions(request);
        }
    }

    public void clearSession() {
        Session activeSession = Session.getActiveSession();

        // Read before AppStateManager.reset() so the state from before the reset decides whether
        // the location service is told.
        boolean geofenceStatus = AppStateManager.getInstance().isGeofencingActive();

        if (activeSession != null && !activeSession.isClosed()) {
            activeSession.closeAndClearTokenInformation();
        }

        AppStateManager.getInstance().reset();
        AppStateManager.getInstance().enqueueCacheCleanup();

        if (geofenceStatus) {
            try {
                Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), LocationListenerService.class);
                intent.putExtra("update_fence_status", true);

                AppStateManager.getInstance().getApplicationContext().startService(intent);
            } catch (Exception e) {

            }
        }

        RequestQueue.getInstance().cancelAll();

        // Listeners hear every cleared session, not only finished logins.
        notifyListeners();

        CacheManager.getInstance().clear();
    }

    public void cancelPending() {
        if (currentTask != null) {
            currentTask.cancel();
        }

        RequestQueue.getInstance().cancelAll();

        // Also clears started, so a later login without force can run.
        reset();
    }


}
