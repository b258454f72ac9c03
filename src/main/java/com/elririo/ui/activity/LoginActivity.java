/*
 * Hosts the sign-in screens and, once a login result arrives, decides where the user goes next.
 * The LoginViewCallbacks controller is loaded by class name from settings, or defaults to
 * LoginViewController. Results and progress reach this activity through its overridden callbacks
 * such as onLoginResult, showProgress, hideProgress, onSuccess and onFailure. routeAfterLogin may
 * start app-info and user-profile requests, then picks one outcome: the screen run by
 * LoginShowDialogRunnable, the geofence notice, or finishLoginFlow. finishLoginFlow registers push
 * and location updates for non-guest users before opening the main UI. State shared with the rest
 * of the app lives in the AppStateManager singleton, and loginInProgress records whether the
 * progress indicator is meant to be showing.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.elririo.analytics.AlertTracker;
import com.elririo.analytics.AnalyticsListener;
import com.elririo.model.AccountType;
import com.elririo.model.UserInfo;
import com.elririo.push.GCMServerRegistrationUtilities;
import com.elririo.services.AppInfoRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserProfileFetchTask;
import com.elririo.ui.StringResources;
import com.elririo.ui.container.CreateAccountFragment;
import com.elririo.ui.container.FragmentOpener;
import com.elririo.ui.container.LoginFragment;
import com.elririo.ui.container.LoyaltyFormFragment;
import com.elririo.ui.container.NextStepFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.LicenseDialogManager;
import com.elririo.utils.NetworkConnectivityReceiver;
import com.elririo.utils.TextHelper;
import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;

public class LoginActivity extends FragmentActivity implements DialogInterface.OnCancelListener, AnalyticsListener, ServiceCallback, FragmentOpener {
    Dialog progressDialog;
    double dimAlpha;
    Dialog errorDialog;
    /**
     * Set under the activity's lock by showProgress and hideProgress so the change is seen across
     * threads.
     */
    boolean loginInProgress;
    /**
     * Chosen in onCreate and never null afterwards because of the fallback there; cancel,
     * new-intent and reset paths all call into it.
     */
    LoginViewCallbacks loginFlow;
    private ServiceRequest pendingRequest;
    /**
     * Cancelled and cleared when the user cancels the progress dialog.
     */
    AppInfoRequest sessionRequest;

    public LoginActivity() {
        loginInProgress = false;
        dimAlpha = 0.95;
        errorDialog = null;
    }

    /**
     * Android's location_providers_allowed secure setting lists the enabled providers, so a blank
     * value means none are enabled and this returns false.
     */
    private boolean isLocationProvidersEnabled() {
        return TextHelper.isNotBlank(Settings.Secure.getString(getContentResolver(), "location_providers_allowed"));
    }

    private void registerForPush() {
        Context context;
        // checkDevice and checkManifest throw when GCM cannot be used; any exception is caught and
        // dropped, so login continues without push registration.
        try {
            context = AppStateManager.getInstance().getApplicationContext();
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            String s = GCMRegistrar.getRegistrationId(context);
            // An empty registration id means the device has no GCM id yet, so one is requested
            // with the configured sender id; otherwise the existing id is handed to the
            // server-side registration.
            if (s.equals(""))
                GCMRegistrar.register(context, new String[]{SettingsManager.getInstance().getGcmSenderId()});
            else
                GCMServerRegistrationUtilities.getInstance().registerDevice(context, s);
        } catch (Exception exception) {
        }
    }
    
    /**
     * autoLogin is true for an automatic or retried login, since onLoginResult passes isRetry.
     * When autoLogin is true and checkUpgradeRequired returns false, only the Login action is
     * tracked and nothing else happens. Otherwise background requests may start, and then exactly
     * one next step is chosen.
     */
    private void routeAfterLogin(boolean autoLogin) {
        TrackingManager.trackAction(UserAction.Login);
        if (!autoLogin || LicenseDialogManager.getInstance().checkUpgradeRequired(this)) {
            // App info is reloaded when it was never populated or the cached copy is not fresh;
            // its result goes to LoginAccountLoadedCallback rather than to this activity.
            if(!AppStateManager.getInstance().isAppinfoPopulated() || !ServiceFactory.getInstance().createAppInfoRequest().isCachedFresh(true))
            {
                AppInfoRequest request = ServiceFactory.getInstance().createAppInfoRequest();
                request.setRetryEnabled(true);
                ((BaseHttpService) request).setCallback(new LoginAccountLoadedCallback(this));
                request.start();
            } 
            
            // Only a non-automatic login fetches the profile; onSuccess then handles the license
            // dialog, and onFailure ignores this request.
            if (!autoLogin) {
                UserProfileFetchTask userProfileFetchTask = ServiceFactory.getInstance().createUserProfileFetchTask();
                ((BaseHttpService) userProfileFetchTask).setCallback(this);
                userProfileFetchTask.start();
            } 
            
            // Example: an auto login where the user has not accepted the latest policy and both
            // policy and terms URLs are set goes to the welcome screen, skipping geofence and
            // push; a blank URL sends it to the else branch instead.
            if (autoLogin && AppStateManager.getInstance().getUserInfo() != null && !AppStateManager.getInstance().getUserInfo().isLatestPolicyAccepted() 
               && TextHelper.isNotBlank(AppStateManager.getInstance().getPrivacyPolicyUrl()) 
               && TextHelper.isNotBlank(AppStateManager.getInstance().getTermsOfUseUrl())) {
                showMainScreen();
            } else {
                // The geofence notice needs a signed-in non-guest who has not opted in and has not
                // been prompted before, with geofencing enabled and a location provider on; any
                // failed condition finishes login directly.
                if(AppStateManager.getInstance().isGeofencingEnabled() && AppStateManager.getInstance().getUserInfo() != null 
                        && !AppStateManager.getInstance().getUserInfo().isGuest() && !AppStateManager.getInstance().hasPromptedUserForGeofencing() 
                        && !AppStateManager.getInstance().getUserInfo().isGeofenceOptedIn() && isLocationProvidersEnabled()) {
                    showLocationNotice();
                } else {
                    finishLoginFlow();
                }
                
            }
        }
    }
    
    /**
     * Setting the prompted flag right after queuing the screen stops routeAfterLogin from offering
     * the notice again.
     */
    final void showLocationNotice() {
        showPermissionScreen();
        AppStateManager.getInstance().setHasPromptedUserForGeofencing(true);
    }
    
    final void finishLoginFlow() {
        
        // A missing user or a guest skips push and location tracking but still gets the UI
        // refresh.
        if(AppStateManager.getInstance().getUserInfo() != null && !AppStateManager.getInstance().getUserInfo().isGuest())
        {
            registerForPush();
            if(AppStateManager.getInstance().isGeofencingActive()) {
                startLocationService();
            }
        }
        refreshUi();
    }

    private void refreshUi() {
        // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
        // queues it there, so callers on any thread can use it.
        runOnUiThread(new LoginOpenMainRunnable(this));
    }

    private void showPermissionScreen() {
        runOnUiThread(new LoginGeofenceDialogRunnable(this));
    }

    private void showMainScreen() {
        showWelcomeScreen();
    }

    private void startLocationService() {
        try {
            Intent intent = new Intent(this, LocationListenerService.class);
            intent.putExtra("update_fence_status", true);
            startService(intent);
        } catch(Exception ex) {}
    }

    private void showWelcomeScreen() {
        runOnUiThread(new LoginShowDialogRunnable(this));
    }

    final void showValidationFragment() {
        FragmentNavigator.showFragment(this, 0x1020002, CreateAccountFragment.class, CreateAccountFragment.class.getName());
    }

    final void showLoginFragment() {
        FragmentNavigator.showFragment(this, 0x1020002, LoginFragment.class, LoginFragment.class.getName());
    }
 
    @Override
    public void openFragment(Fragment fragment, Bundle bundle) {
        // Each listed fragment type continues login with autoLogin false, which always fetches the
        // profile; any other fragment type is ignored.
        if(fragment instanceof LoginFragment) {
            routeAfterLogin(false);
        } else if ((fragment instanceof NextStepFragment) || (fragment instanceof CreateAccountFragment)) {
            routeAfterLogin(false);
            // The reminder toast appears only when the skin setting requires_validation is exactly
            // "1" and the signed-in user is not verified.
            if ("1".equals(AlertSkinConfig.getInstance().getString("requires_validation")) && AppStateManager.getInstance().getUserInfo() != null && !AppStateManager.getInstance().getUserInfo().isVerified()) {
                Toast.makeText(this, TextHelper.getAppString(StringResources.validation_reminder_toast_msg), Toast.LENGTH_LONG).show();
            } 
        } else if (fragment instanceof LoyaltyFormFragment) {
            routeAfterLogin(false);
        } 
    }
    
    @Override
    public void onFailure(ServiceRequest serviceRequest, Exception exception) {
        // Profile-fetch failures are ignored; any other failed request resets progress, starts
        // LoginAutoLoginThread and shows the exception message.
        if (!(serviceRequest instanceof UserProfileFetchTask)) {
            pendingRequest = null;
            hideProgress();
            (new LoginAutoLoginThread(this)).start();
            Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onSuccess(ServiceRequest serviceRequest, Object obj) {
        if (serviceRequest instanceof UserProfileFetchTask) {
            // getCurrentActivity is null while no activity is resumed, because onPause clears it,
            // so the loggingIn flag is set instead of showing the license dialog.
            Activity activity = AppStateManager.getInstance().getCurrentActivity();
            if (activity == null) {
                AppStateManager.getInstance().setLoggingIn(true);
            } else {
                LicenseDialogManager.getInstance().showIfNeeded(activity);
            } 
        }
    }

    @Override
    public void onError(Throwable throwable)
    {
        runOnUiThread(new LoginErrorDisplayRunnable(this,throwable));
    }


    @Override
    public void onLoginResult(boolean isRetry, boolean isFacebookLogin) {
        hideProgress();
        UserInfo userInfo;
        userInfo = AppStateManager.getInstance().getUserInfo();
        // A Facebook account with no member id is sent to the loyalty form instead of continuing;
        // openFragment resumes with routeAfterLogin(false) when given a LoyaltyFormFragment.
        if (userInfo != null &&  TextHelper.isBlank(userInfo.getMemberID()) && isFacebookLogin && userInfo.getAccountType() == AccountType.Facebook) {
            FragmentNavigator.showFragment(this, 0x1020002, LoyaltyFormFragment.class, null, false, false, LoyaltyFormFragment.class.getName());  
        } else  {
            // isRetry becomes routeAfterLogin's autoLogin flag.
            routeAfterLogin(isRetry);
        }
    }
    
    /**
     * Clears the in-progress flag and dismisses the progress indicator on the UI thread.
     */
    @Override
    public void hideProgress()
    {
        synchronized(this)
        {
            loginInProgress = false;
        }
        runOnUiThread(new LoginDismissProgressRunnable(this));
    }

    @Override
    public void onRetry() {
        runOnUiThread(new LoginPresenterStopRunnable(this));
    }

    @Override
    public void resetLoginFlow() {
        loginFlow.showLoginOptions();
    }
    
    public Dialog getDialog()
    {
        return errorDialog;
    }
    
    @Override
    public void showProgress()
    {
        synchronized(this)
        {
            loginInProgress = true;
        }
        runOnUiThread(new LoginShowProgressRunnable(this));
    }

    @Override
    public void showLoginDialog()
    {
        runOnUiThread(new LoginPresenterStartRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 2 with RESULT_OK closes login, and request 3 refreshes only on RESULT_OK. Every
        // other combination, including request 2 without RESULT_OK, goes to the active Facebook
        // session if there is one.
        if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            finish();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                refreshUi();
            }
        } else if(Session.getActiveSession() != null){
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
        }
    }
    /**
     * the progress dialog was aborted by the user. stop any outstanding work in progress.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        hideProgress();
        if(sessionRequest != null)
        {
            sessionRequest.cancel();
            sessionRequest = null;
        }
        loginFlow.showLoginOptions();
        AlertTracker.getInstance().cancelPending();
        if(pendingRequest != null)
        {
            if(pendingRequest != null)
            {
                pendingRequest.cancel();
                pendingRequest = null;
            }
            (new LoginBackgroundAuthThread(this)).start();
        }
    }

    /**
     * initialize the login activity. the login flow controller is created from
       the class named in the settings, falling back to the default controller.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // SCREEN_ORIENTATION_SENSOR_PORTRAIT exists from API 9, the first level above FROYO, so
        // older devices keep the default orientation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Window features must be requested before any content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String s = SettingsManager.getInstance().getLoginPluginClassName();
        if(TextHelper.isNotBlank(s)) {
            // Any Throwable from loading, instantiating or casting the plugin class is caught,
            // which leaves loginFlow null so the default controller is used.
            try {
                Class pluginClass = Class.forName(s);
                if (pluginClass != null) {
                    loginFlow = (LoginViewCallbacks)pluginClass.newInstance();
                } 
            } catch (Throwable exception) {
            }
        }
        if(loginFlow == null) {
            loginFlow = new LoginViewController(this);
        }

        TrackingManager.trackAction(UserAction.Start);
        loginFlow.initialize(this);
    }

    @Override
    public void onDestroy() {
        TrackingManager.trackAction(UserAction.Quit);
        // Flushing right after tracking Quit makes sure that event goes out with the others.
        TrackingManager.flush();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        if("true".equals(intent.getStringExtra("quit")))
        {
            String s1 = (new StringBuilder("market://details?id=")).append(getPackageName()).toString();
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s1)));
            finish();
        } else  {
            loginFlow.hideLoginOptions();
            // setIntent replaces the stored intent, so later getIntent calls return this intent
            // rather than the one that first started the activity.
            setIntent(intent);
            loginFlow.startAuthentication();
        } 
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the current activity here is what makes onSuccess set loggingIn instead of
        // showing the license dialog while login is in the background.
        AppStateManager.getInstance().setCurrentActivity((Activity)null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkConnectivityReceiver.updateOfflineIndicator(this);
        AppStateManager.getInstance().setCurrentActivity(this);
        // The upgrade check runs again on every resume, not only at start.
        LicenseDialogManager.getInstance().checkUpgradeRequired(this);
    }
    @Override
    public void onStart() {
        TrackingManager.trackAction(UserAction.Resume);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Leaving the screen clears the in-progress flag and releases the progress dialog
        // reference.
        loginInProgress = false;
        progressDialog = null;
        super.onStop();
    }
}
