/*
 * Placeholder screen that asks the user to sign in: it shows an icon, an empty-state text and
 * whichever login, native-login and sign-up entries the supported account types allow. Login
 * progress arrives through the AnalyticsListener methods; showProgress and hideProgress set
 * loading under the fragment's lock and post ShowProgressTask or DismissProgressTask to the UI
 * thread. After a login result, refreshSession resets flags, registers for push, starts the
 * location service, starts a profile fetch and posts AfterLoginTask, which calls openFragment on
 * the activity.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.analytics.AlertTracker;
import com.elririo.analytics.AnalyticsListener;
import com.elririo.model.AccountType;
import com.elririo.push.GCMServerRegistrationUtilities;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserProfileFetchTask;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.LicenseDialogManager;
import com.elririo.utils.TitleBar;
import com.elririo.utils.TextHelper;
import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import com.google.android.gcm.GCMRegistrar;

public class StreamFragment extends Fragment implements DialogInterface.OnCancelListener, AnalyticsListener, ServiceCallback, FragmentOpener
{
    /**
     * Read when the fragment is constructed; it is the title used when no arguments are given.
     */
    private final String appName = TextHelper.getAppString(StringResources.app_name);

    /**
     * Shared with ShowProgressTask and DismissProgressTask, which read and write it while holding
     * the fragment's lock.
     */
    Dialog progressDialog;
    /**
     * True between showProgress and hideProgress. The posted tasks recheck it, so if hide follows
     * show before ShowProgressTask runs, no dialog appears.
     */
    boolean loading = false;
    /**
     * Profile fetch started by refreshSession and cancelled in onDestroy.
     */
    private UserProfileFetchTask pendingRequest;
    /**
     * Null until onCreateView runs, and stays null if the layout has no such view.
     */
    private View offlineIndicator;

    private void updateOfflineIndicator()
    {
        if(offlineIndicator != null)
        {
            // Visible only while the network is unavailable; onResume rechecks it.
            offlineIndicator.setVisibility(AppStateManager.getInstance().isNetworkAvailable() ?
                    View.GONE : View.VISIBLE);
        }
    }

    private void refreshSession()
    {
    	AppStateManager.getInstance().resetFlags();
        registerGcm();
        startLocationService();

        // The result comes back through this fragment's onSuccess or onFailure.
        pendingRequest = ServiceFactory.getInstance().createUserProfileFetchTask();
        ((BaseHttpService)pendingRequest).setCallback(this);
        pendingRequest.start();

        // Account-view updates and opening fragments touch views, so AfterLoginTask runs on the UI
        // thread.
        getActivity().runOnUiThread(new AfterLoginTask(this));
    }

    private void registerGcm()
    {
        try
        {
            // Uses the application context, so registration does not depend on this fragment's
            // activity.
            final Context context = AppStateManager.getInstance().getApplicationContext();

            // checkDevice and checkManifest throw when the device or manifest cannot support GCM;
            // the catch below ignores this, so the session refresh goes on.
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);

            final String regId = GCMRegistrar.getRegistrationId(context);

            if (regId.equals(""))
            {
                //Register with GCM
                GCMRegistrar.register(context,
                        new String[] { SettingsManager.getInstance().getGcmSenderId() } );
            }
            else
            {
                //We are already registered, lets save the ID on the server
                GCMServerRegistrationUtilities.getInstance().registerDevice(context, regId);
            }
        }
        catch(Exception e)
        {
        }
    }

    private void startLocationService()
    {
        try
        {
            Intent location = new Intent(getActivity(), LocationListenerService.class);
            location.putExtra("update_fence_status", true);
            // Failures starting the location service are ignored, as with push registration.
            getActivity().startService(location);
        }
        catch(Exception e){}
    }

    @Override
    public void openFragment(Fragment fragment, Bundle bundle)
    {
        // Every call refreshes the session first and only then decides on the reminder toast.
        refreshSession();

        // The reminder needs all four conditions: the target is a NextStepFragment or
        // CreateAccountFragment, the skin's requires_validation is exactly "1", a current user
        // exists, and that user isn't validated.
        if ((fragment instanceof NextStepFragment ||
                fragment instanceof CreateAccountFragment) &&
                "1".equals(AlertSkinConfig.getInstance().getString("requires_validation")) &&
                AppStateManager.getInstance().getUserInfo() != null &&
                !AppStateManager.getInstance().getUserInfo().isValidated())
        {
            Toast.makeText(getActivity(), TextHelper.getAppString(StringResources.validation_reminder_toast_msg), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Wires the home button to BackClickListener4, so it toggles the parent menu or goes back.
     */
    protected void setupTitleBar(View root, String title)
    {
        TitleBar titleBar = new TitleBar(root);

        titleBar.setContentMode(TitleBar.CONTENT_TITLE);

        titleBar.setTitle(title);
        titleBar.setHomeClickListener(new BackClickListener4(this));
    }

    /**
     * Profile fetch failures are ignored: no toast and no retry.
     */
    @Override
    public void onFailure(ServiceRequest request, Exception exception)
    {
    }

    @Override
    public void onSuccess(ServiceRequest request, Object data)
    {
        // Only the profile fetch is handled; success from any other request type does nothing.
        if (request instanceof UserProfileFetchTask)
        {
            Activity activity = AppStateManager.getInstance().getCurrentActivity();

            // With no current activity, the logging-in flag is set instead of showing the license
            // dialog.
            if(activity == null)
            {
            	AppStateManager.getInstance().setLoggingIn(true);
            }
            else
            {
            	LicenseDialogManager.getInstance().showIfNeeded(activity);
            }
        }
    }

    @Override
    public void onError(Throwable error)
    {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it.
        getActivity().runOnUiThread(new LoginErrorTask(this, error));
    }

    @Override
    public void onLoginResult(boolean hasSession, boolean loadedCachedSession)
    {
        // Runs whatever the value of hasSession, so the session is refreshed even when login
        // produced no session.
        hideProgress();
        refreshSession();
    }

    @Override
    public void resetLoginFlow()
    {
    }

    @Override
    public void showLoginDialog() {
    	
    }

    @Override
    public void onRetry()
    {
        hideProgress();
    }

    @Override
    public void showProgress()
    {
        // The flag is set under the lock before posting, so the posted task sees the newest value.
        synchronized (this)
        {
            loading = true;
        }

        getActivity().runOnUiThread(new ShowProgressTask(this));
    }

    @Override
    public void hideProgress()
    {
        synchronized (this)
        {
            loading = false;
        }

        getActivity().runOnUiThread(new DismissProgressTask(this));
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Called when the user cancels the loading dialog, because ShowProgressTask registers this
        // fragment as its cancel listener; pending tracker work is cancelled too.
        AlertTracker.getInstance().cancelPending();
        hideProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(Layout2.empty_screen_with_login_section, container, false);

        // Returns no view when inflation yields null.
        if (root == null)
            return null;

        View titleBar = root.findViewById(ViewIds.unify_title_bar);

        String titleBarText = appName;
        boolean showTitleBar = true;
        int iconId = 0;
        String emptyText = TextHelper.getAppString(StringResources.sign_in_empty);

        Bundle args = getArguments();

        // Once arguments exist, each missing key takes the Bundle default: a null title and text,
        // icon id 0, and a visible title bar. Arguments holding only "show title bar" = false give
        // no title bar, no icon and a null text.
        if (args != null)
        {
            titleBarText = args.getString("title bar title");
            showTitleBar = args.getBoolean("show title bar", true);
            iconId = args.getInt("empty image res id");
            emptyText = args.getString("empty text");
        }

        // Assumes the layout contains the title bar view; a missing one makes either branch throw
        // NullPointerException.
        if (showTitleBar)
            setupTitleBar(titleBar, titleBarText);
        else
            titleBar.setVisibility(View.GONE);

        ImageView icon = (ImageView) root.findViewById(ViewIds.empty_image);
        icon.setImageResource(iconId);

        TextView emptyView = (TextView) root.findViewById(ViewIds.empty_text);
        emptyView.setText(emptyText);

        // The same view is looked up again below as the native-login entry and given the click
        // listener.
        TextView loginNativeText = (TextView)root.findViewById(ViewIds.login_native);
        loginNativeText.setText(TextHelper.getAppString(StringResources.sign_in_with_app));

        View.OnClickListener buttonClickListener = new LoginClickListener(this);

        // Each of the three entries is optional in the layout. One that is present gets the shared
        // listener, and it is hidden when its account type is unsupported.
        View loginSection = root.findViewById(ViewIds.login);

        if (loginSection != null)
        {
            loginSection.setOnClickListener(buttonClickListener);

            if (!AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook))
                loginSection.setVisibility(View.GONE);
        }

        View nativeLoginSection = root.findViewById(ViewIds.login_native);

        if (nativeLoginSection != null)
        {
            nativeLoginSection.setOnClickListener(buttonClickListener);

            // Native login and sign-up both depend on AccountType.WhiteLabel; the login entry
            // depends on AccountType.Facebook.
            if (!AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel))
                nativeLoginSection.setVisibility(View.GONE);
        }

        View signUpSection = root.findViewById(ViewIds.sign_up_by_email);

        if (signUpSection != null)
        {
            signUpSection.setOnClickListener(buttonClickListener);

            if (!AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel))
                signUpSection.setVisibility(View.GONE);
        }

        // Save reference to offline indicator for visibility updates
        offlineIndicator = root.findViewById(ViewIds.offline_indicator);

        return root;
    }

    @Override
    public void onDestroy()
    {
        // Cancels any in-flight profile fetch before the fragment is destroyed.
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rechecked on every resume because the network may have changed while the fragment was
        // paused.
        updateOfflineIndicator();
    }
}
