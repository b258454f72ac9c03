/*
 * Runs Facebook-related actions for an Activity: a feed post, an app request, a session check,
 * account linking, and fetching friends. Each static start method builds a fresh helper and stores
 * the action type, callback and, for feed and app requests, the dialog parameters. It then
 * proceeds at once when a Facebook session is open, or goes through loginWithFacebook. That same
 * helper receives the callbacks of the requests it starts and dispatches on the request's class.
 * UI work goes to the Activity through small runnables. One ProgressDialog per helper is shown
 * before requests and dismissed when any result or failure arrives.
 */
package com.elririo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.elririo.analytics.AlertTracker;
import com.elririo.analytics.AnalyticsListener;
import com.elririo.model.AccountType;
import com.elririo.model.SocialLoyaltyActionResult;
import com.elririo.model.UserInfo;
import com.elririo.push.GCMServerRegistrationUtilities;
import com.elririo.services.BaseHttpService;
import com.elririo.services.FacebookTokenRequest;
import com.elririo.services.FriendsRequest;
import com.elririo.services.LinkAccountRequest;
import com.elririo.services.ProfileRequest;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserProfileFetchTask;
import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.LoyaltyActionListener;
import com.elririo.utils.settings.SettingsManager;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.widget.WebDialog;
import com.google.android.gcm.GCMRegistrar;

import java.util.Arrays;

@SuppressWarnings({"deprecation", "unused"})
public class FBActionHelper implements DialogInterface.OnCancelListener, AnalyticsListener, ResultListener, LoyaltyActionListener
{
    // Decides the branch taken in resumeAction; stays null only for helpers built outside the
    // static start methods.
    ActionType actionType;
    FBActionCallback callback;
    // Written only inside synchronized blocks in showProgress and hideProgress.
    boolean pending = false;
    protected Activity activity;
    protected ProfileRequest accountRequest;
    protected FriendsRequest friendsRequest;
    private LinkAccountRequest loyaltyRequest;
    private FacebookTokenRequest feedRequest;
    protected ProgressDialog progressDialog;
    // Parameters for the feed dialog; set only by startFeed and sendAppRequest.
    private Bundle params;
    // Copied from the force argument. In loadFriends it forces a fresh, visible fetch. In
    // loginWithFacebook it stops the redirect for Facebook accounts.
    private boolean checkOnly;

    /**
     * Create a new helper for a set of actions on the given Activity.
     * 
     * @param activity
     */
    protected FBActionHelper(Activity activity)
    {
        // Protected, so instances come from the static start methods or a subclass; each helper
        // serves one action.
        this.activity = activity;
    }

    /**
     * Builds the feed dialog for the active session and the stored parameters.
     * 
     * @param activity
     *            Activity calling
     * @param parameters
     *            bundle
     */
    private WebDialog buildFeedDialog(Activity activity, Bundle parameters)
    {
        // Needs an active session; the completion listener receives this helper and the activity.
        return new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params).setOnCompleteListener(new FBPostDialogListener(this, activity)).build();
    }

    /**
     * Start the Feed posting from the given Activity.
     * 
     * @param activity
     * @param params
     * @param callback
     */
    public static void startFeed(final Activity activity, final Bundle params, final FBActionCallback callback)
    {
        FBActionHelper helper = new FBActionHelper(activity);
        helper.params = params;
        helper.callback = callback;
        helper.actionType = ActionType.Feed;

        // With an open session the profile is loaded first, and its success posts HelperRunnable.
        // Otherwise loginWithFacebook picks a path from the account type.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
        {
            helper.loadAccountInfo();
        }
        else
        {
            helper.loginWithFacebook();
        }
    }

    /**
     * Same flow as startFeed for an app request: the dialog opens once the profile has loaded.
     */
    public static void sendAppRequest(final Activity activity, final Bundle params, final FBActionCallback callback)
    {
        FBActionHelper helper = new FBActionHelper(activity);
        helper.params = params;
        helper.callback = callback;
        helper.actionType = ActionType.AppRequest;

        // Same branching as startFeed; only the stored action type differs.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
        {
            helper.loadAccountInfo();
        }
        else
        {
            helper.loginWithFacebook();
        }
    }

    /**
     * Start checking that we have a valid FB session, possibly prompting the
     * user to log in again.
     * 
     * @param activity
     * @param callback
     */
    public static void startCheckSession(final Activity activity, boolean force, final FBActionCallback callback)
    {
        FBActionHelper helper = new FBActionHelper(activity);
        helper.callback = callback;
        helper.actionType = ActionType.CheckSession;
        helper.checkOnly = force;

        // force sends the user through login even with an open session. Otherwise the callback
        // succeeds at once with a null result and no request is made.
        if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened() || force)
        {
            helper.loginWithFacebook();
        }
        else
        {
            callback.onSuccess(null);
        }
    }

    /**
     * Start checking that we have a valid FB session, possibly prompting the
     * user to log in again.
     * 
     * @param activity
     * @param callback
     */
    public static void startLinkAccount(final Activity activity, boolean force, final FBActionCallback callback)
    {
        FBActionHelper helper = new FBActionHelper(activity);
        helper.callback = callback;
        helper.actionType = ActionType.LinkFBAccount;
        helper.checkOnly = force;

        // Same as startCheckSession except for the stored action type.
        if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened() || force)
        {
            helper.loginWithFacebook();
        }
        else
        {
            callback.onSuccess(null);
        }
    }

    /**
     * Start checking that we have a valid Facebook session and returning a list
     * of friend IDs to be rendered as a list or used in a feed post.
     * 
     * @param activity
     *            The calling Activity
     * @param callback
     *            The callback to receive the list of IDs.
     */
    public static void startFriendsList(Activity activity, boolean force, FBActionCallback callback)
    {
        FBActionHelper helper = new FBActionHelper(activity);
        helper.callback = callback;
        helper.checkOnly = force;
        helper.actionType = ActionType.FriendsList;

        // Unlike the session checks, force doesn't trigger login here; it only changes how
        // loadFriends fetches.
        if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened())
        {
            helper.loginWithFacebook();
        }
        else
        {
            helper.loadFriends();
        }
    }

    private void loadFriends()
    {
        // The earlier request is cancelled before it is replaced, so one helper has at most one
        // friends request running.
        if (friendsRequest != null)
        {
            friendsRequest.cancel();
        }

        friendsRequest = new FriendsRequest();
        ((BaseHttpService)friendsRequest).setCallback(this);
        // force means a forced refresh that is not silent; without it the request may be served
        // silently from cache.
        friendsRequest.setForceRefresh(checkOnly);
        friendsRequest.setSilent(!checkOnly);

        // For example, without force and with a fresh cache no dialog appears; with force the
        // dialog always appears.
        if (checkOnly || !friendsRequest.isCachedFresh(true))
        {
            showProgressDialog();
        }

        friendsRequest.start();
    }

    private void loadAccountInfo()
    {
        // Offline, only a toast is shown; the callback is not called on this path.
        if (!AppStateManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(activity, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
        }
        else
        {
            showProgressDialog();
            accountRequest = ServiceFactory.getInstance().createProfileRequest();
            ((BaseHttpService)accountRequest).setCallback(this);
            accountRequest.start();
        }
    }

    private void showProgressDialog()
    {
        // Created once and reused; cancelling it goes to FBCancelListener, not to this class's
        // onCancel.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(StringResources.loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new FBCancelListener(this));
        }

        // Avoids calling show twice when several requests run back to back.
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    private void hideProgressDialog()
    {
        // The dialog is dismissed but kept, so the next showProgressDialog reuses it.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * If the session is closed (user is not connected), starts the logIn
     * proccess
     */
    final void loginWithFacebook()
    {
        // Without stored user info nothing happens. A Facebook account with checkOnly set matches
        // no branch and also does nothing.
        UserInfo info = AppStateManager.getInstance().getUserInfo();

        if (info != null)
        {
            if (info.getAccountType() == AccountType.Facebook && !checkOnly)
            {
                AppStateManager.getInstance().redirectToLogin(activity, "com.elririo.ui.activity.LoginActivity", activity);
            }
            else if (info.getAccountType() == AccountType.Anonymous)
            {
                loginWithAlert();
            }
            else if (info.getAccountType() == AccountType.Alert || info.getAccountType() == AccountType.WhiteLabel)
            {
                // The stored refresh token and token time are cleared before the Facebook session
                // is opened for Alert and WhiteLabel accounts.
                info.setRefreshToken(null);
                info.setTokenTime(null);

                AppStateManager.getInstance().setGeofenceSynced(true);
                AppStateManager.getInstance().enqueueCacheCleanup();

                Session currentSession = AlertTracker.getInstance().getOrCreateSession(true);

                // With no activity the session is created but not opened, and the flow stops here.
                if (activity != null)
                {
                    Session.OpenRequest request = new Session.OpenRequest(activity);
                    request.setCallback(new FBSessionCallback(this));
                    request.setPermissions(Arrays.asList(AppStateManager.getInstance().getFacebookPermissions()));
                    // SUPPRESS_SSO makes the Facebook SDK use its web login dialog instead of the
                    // native app.
                    request.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
                    currentSession.openForRead(request);
                }
            }
        }
    }

    private void loginWithAlert()
    {
        // This helper is passed as the listener, so login progress and results come back to
        // showProgress, hideProgress and onLoginResult.
        AlertTracker.getInstance().login(activity, this, true, true, true, false);
    }

    /**
     * Submit the Facebook token of the active session to the server.
     */
    final void submitFacebookToken()
    {
        // Does nothing unless a Facebook session is open. The token and its expiry date go to one
        // of two requests, both reported back to this helper.
        UserInfo info = AppStateManager.getInstance().getUserInfo();

        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
        {
            // Linked or unverified users get a plain token submission; everyone else gets an
            // account-link request.
            if (info != null && (info.isLinked() || !(info.isVerified())))
            {
                showProgressDialog();
                feedRequest = ServiceFactory.getInstance().createFacebookTokenRequest();
                ((BaseHttpService)feedRequest).setCallback(this);
                feedRequest.setFbToken(Session.getActiveSession().getAccessToken());
                feedRequest.setFbTokenDate(Session.getActiveSession().getExpirationDate());
                feedRequest.start();
            }
            else
            {
                showProgressDialog();
                
                if (AppStateManager.getInstance().isSocialLoyaltyEnabled())
                {
                    // The loyalty listener is cleared again in onSuccess and onFailure for these
                    // two request types.
                    AppStateManager.getInstance().setLoyaltyActionListener(this);
                }

                loyaltyRequest = ServiceFactory.getInstance().createLinkAccountRequest();
                ((BaseHttpService)loyaltyRequest).setCallback(this);
                loyaltyRequest.setFbToken(Session.getActiveSession().getAccessToken());
                loyaltyRequest.setTokenExpiry(Session.getActiveSession().getExpirationDate());
                loyaltyRequest.start();
            }
        }
    }

    /**
     * Resume the stored action now that we have our Facebook credentials.
     */
    final void resumeAction()
    {
        // Friends lists are fetched, session checks and links report success with a null result,
        // and feed and app requests open the dialog. ActionType.None does nothing.
        if (actionType == ActionType.FriendsList)
        {
            loadFriends();
        }
        else if (actionType == ActionType.CheckSession || actionType == ActionType.LinkFBAccount)
        {
            if (callback != null)
            {
                callback.onSuccess(null);
            }
        }
        else if (actionType == ActionType.Feed || actionType == ActionType.AppRequest)
        {
            showFeedDialog();
        }
    }

    // Flags are reset before push registration and the profile fetch. That fetch's success is
    // handled in the UserProfileFetchTask branch of onSuccess. The main refresh is posted to the
    // UI thread last.
    private void onLoginComplete()
    {
        AppStateManager.getInstance().resetFlags();
        
        registerGcm();

        UserProfileFetchTask upft = ServiceFactory.getInstance().createUserProfileFetchTask();
        ((BaseHttpService)upft).setCallback(this);
        upft.start();

        activity.runOnUiThread(new FBMainRefreshRunnable(this));
    }

    private void registerGcm()
    {
        try
        {
            Context context = AppStateManager.getInstance().getApplicationContext();
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            String regId = GCMRegistrar.getRegistrationId(context);

            // An empty registration id means the device is not yet registered, so it registers
            // with the configured sender id. Otherwise the existing id is sent to the server
            // again.
            if (regId.equals(""))
            {
                GCMRegistrar.register(context, new String[]{SettingsManager.getInstance().getGcmSenderId()});
            }
            else
            {
                GCMServerRegistrationUtilities.getInstance().registerDevice(context, regId);
            }
        }
        catch (Exception ex)
        {
            // Registration errors are ignored
        }
    }

    @Override
    public void onLoyaltyResult(ServiceRequest request, SocialLoyaltyActionResult result)
    {
        // A Handler on the main looper runs the toast on the UI thread, whatever thread delivers
        // this callback.
        if (result != null && result instanceof SocialLoyaltyActionResult)
        {
            Handler handler = new Handler(AppStateManager.getInstance().getMainLooper());
            handler.post(new SocialLoyaltyToastRunnable(this, result));
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception)
    {
        // The dialog is dismissed first for every request type, including ones not handled below.
        hideProgressDialog();
        
        if (request instanceof ProfileRequest || request instanceof FriendsRequest)
        {
            // Profile and friends failures reset state only while the network is reported
            // available; offline failures do nothing more.
            if (AppStateManager.getInstance().isNetworkAvailable())
            {
                activity.runOnUiThread(new FBStateResetRunnable(this));
            }
        }
        else if (request instanceof LinkAccountRequest || request instanceof FacebookTokenRequest)
        {
            activity.runOnUiThread(new FBSessionResultRunnable(this, exception));
            
            if (AppStateManager.getInstance().isSocialLoyaltyEnabled())
            {
                AppStateManager.getInstance().setLoyaltyActionListener(null);
            }
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object obj)
    {
        hideProgressDialog();
        
        // A profile success only posts HelperRunnable; the loaded profile object is not used here.
        if (request instanceof ProfileRequest)
        {
            activity.runOnUiThread(new HelperRunnable(this));
        }
        else if (request instanceof FriendsRequest)
        {
            if (callback != null)
            {
                // The friends result object is handed to the callback unchanged.
                callback.onSuccess(obj);
            }
        }
        else if (request instanceof LinkAccountRequest || request instanceof FacebookTokenRequest)
        {
            activity.runOnUiThread(new LinkFacebookResultRunnable(this, request));
            
            if (AppStateManager.getInstance().isSocialLoyaltyEnabled())
            {
                AppStateManager.getInstance().setLoyaltyActionListener(null);
            }
        }
        else if (request instanceof UserProfileFetchTask)
        {
            // With no current activity, the logging-in flag is set; otherwise the license dialog
            // is checked on that activity.
            Activity currentActivity = AppStateManager.getInstance().getCurrentActivity();
            
            if (currentActivity == null)
            {
                AppStateManager.getInstance().setLoggingIn(true);
            }
            else
            {
                LicenseDialogManager.getInstance().showIfNeeded(currentActivity);
            }
        }
    }

    @Override
    public void onError(Throwable error)
    {
        // Posted to the UI thread, since a toast must be shown from there.
        activity.runOnUiThread(new FBErrorToastRunnable(this, error));
    }

    @Override
    public void onLoginResult(boolean loggedIn, boolean isAdmin)
    {
        // Both flags are ignored; every login result is treated as completed.
        hideProgress();
        onLoginComplete();
    }
    
    @Override
    public void hideProgress()
    {
        synchronized (this)
        {
            pending = false;
        }
        
        activity.runOnUiThread(new FBProgressDismissRunnable(this));
    }
    
    @Override
    public void onResult(ServiceRequest request, Object result)
    {
        // Only friends results are forwarded; other request types are ignored here.
        if (request instanceof FriendsRequest)
        {
            if (callback != null)
            {
                callback.onSuccess(result);
            }
        }
    }

    @Override
    public void resetLoginFlow()
    {
        // Ignored
    }

    @Override
    public void onRetry()
    {
        hideProgress();
    }

    /**
     * Shows the feed dialog for the stored parameters.
     */
    protected void showFeedDialog()
    {
        buildFeedDialog(activity, params).show();
    }

    // Each request is cancelled and nulled, so calling this twice does nothing the second time.
    // The profile-fetch task started after login is not covered.
    protected void cancelRequests()
    {
        if (accountRequest != null)
        {
            accountRequest.cancel();
            accountRequest = null;
        }

        if (friendsRequest != null)
        {
            friendsRequest.cancel();
            friendsRequest = null;
        }

        if (loyaltyRequest != null)
        {
            loyaltyRequest.cancel();
            loyaltyRequest = null;
        }

        if (feedRequest != null)
        {
            feedRequest.cancel();
            feedRequest = null;
        }
    }

    @Override
    public void showProgress()
    {
        synchronized (this)
        {
            // Set under the same lock as hideProgress, so the two never interleave their writes.
            pending = true;
        }
        
        activity.runOnUiThread(new FBProgressShowRunnable(this));
    }

    @Override
    public void showLoginDialog()
    {
        // Ignored
    }

    // Cancels AlertTracker's pending work and hides progress; the helper's own service requests
    // keep running.
    @Override
    public void onCancel(DialogInterface dialog)
    {
        AlertTracker.getInstance().cancelPending();
        hideProgress();
    }
}
