/*
 * Handles the completion of login. showNextStep resets the app flags, registers the device for
 * push messages, asks the location service to update fence status and starts a user profile fetch,
 * then finishes with RESULT_OK. The fetch reports back through onSuccess, which shows the license
 * dialog on the current activity or marks the app as logging in. Progress and error callbacks are
 * relayed to the UI thread through small runnables. onCreate sets the splash image, shows only the
 * buttons for supported account types and applies the configured overlay opacity.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.elririo.analytics.AlertTracker;
import com.elririo.analytics.AnalyticsListener;
import com.elririo.model.AccountType;
import com.elririo.model.UserInfo;
import com.elririo.push.GCMServerRegistrationUtilities;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserProfileFetchTask;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.CreateAccountFragment;
import com.elririo.ui.container.FragmentOpener;
import com.elririo.ui.container.LoginFragment;
import com.elririo.ui.container.LoyaltyFormFragment;
import com.elririo.ui.container.NextStepFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.LicenseDialogManager;
import com.elririo.utils.TextHelper;
import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import com.elririo.utils.settings.SplashScreenHelper;

/**
 * Login screen offering Facebook login, native sign-in / sign-up and guest access,
 * depending on the supported account types.
 * After login, push registration and location updates are started.
 */
public class UpgradeSessionActivity extends BaseAlertFragmentActivity implements DialogInterface.OnCancelListener, AnalyticsListener, ServiceCallback, FragmentOpener {
	Dialog loadingDialog;
	/**
	 * Written under the activity's monitor because showProgress and hideProgress may be called off
	 * the UI thread; the dialog itself is changed only through runOnUiThread.
	 */
	boolean inProgress = false;
	/**
	 * Fallback used when the skin config has no login/overlay_opacity value.
	 */
	private double overlayOpacity = 0.95;

	@Override
	public void openFragment(Fragment fragment, Bundle bundle) {
		// Each recognised fragment leads to showNextStep, and other types are ignored. After
		// NextStepFragment or CreateAccountFragment a reminder toast is also shown when
		// requires_validation is "1" and the user is not verified.
		if (fragment instanceof LoginFragment) {
			showNextStep();
		} else if (fragment instanceof NextStepFragment || fragment instanceof CreateAccountFragment) {
			showNextStep();
			if ("1".equals(AlertSkinConfig.getInstance().getString("requires_validation"))) {
				UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
				if (userInfo != null && (!userInfo.isVerified())) {
					Toast.makeText(UpgradeSessionActivity.this, TextHelper.getAppString(StringResources.validation_reminder_toast_msg), Toast.LENGTH_LONG).show();
				}
			}
		} else if (fragment instanceof LoyaltyFormFragment) {
			showNextStep();
		}
	}

	private void showUpgradeSession() {
		// checkDevice and checkManifest throw when the device or manifest cannot use GCM, and any
		// exception just skips registration. An empty registration id starts a new registration
		// with the configured sender id; an existing id is sent to the server instead.
		try {
			final Context context = AppStateManager.getInstance().getApplicationContext();
			com.google.android.gcm.GCMRegistrar.checkDevice(context);
			com.google.android.gcm.GCMRegistrar.checkManifest(context);
			final String gcmRegistrationId = com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
			if (gcmRegistrationId.equals("")) {
				com.google.android.gcm.GCMRegistrar.register(context, new String[] { SettingsManager.getInstance().getGcmSenderId() });
			} else {
				GCMServerRegistrationUtilities.getInstance().registerDevice(context, gcmRegistrationId);
			}
		} catch (Exception e) {
			// ignored
		}
	}

	private void showValidation() {
		try {
			// A failure to start the location service is ignored so login still completes.
			Intent update = new Intent(this, LocationListenerService.class);
			update.putExtra("update_fence_status", true);
			startService(update);
		} catch (Exception e) {
			// ignored
		}
	}

	private void showNextStep() {
		AppStateManager appState = AppStateManager.getInstance();
		// Flags are reset before push and location are started. The result is set and the activity
		// finishes right after starting the fetch, without waiting for its outcome.
		appState.resetFlags();
		showUpgradeSession();
		showValidation();
		UserProfileFetchTask request = ServiceFactory.getInstance().createUserProfileFetchTask();
		((BaseHttpService)request).setCallback(this);
		request.start();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onSuccess(ServiceRequest request, Object json) {
		if (request instanceof UserProfileFetchTask) {
			// The license dialog needs a live activity; with none current, setLoggingIn(true)
			// records the state instead.
			Activity activity = AppStateManager.getInstance().getCurrentActivity();
			if (activity == null) {
				AppStateManager.getInstance().setLoggingIn(true);
			} else {
				LicenseDialogManager.getInstance().showIfNeeded(activity);
			}
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		// noop upgrade session just succeeding is ok
	}

	@Override
	public void showProgress() {
		// Flag and UI are split: the flag is set here and the dialog is shown later on the UI
		// thread.
		synchronized (this) {
			inProgress = true;
		}
		runOnUiThread(new ShowProgressRunnable2(this));
	}

	@Override
	public void hideProgress() {
		synchronized (this) {
			inProgress = false;
		}
		runOnUiThread(new DismissProgressRunnable(this));
	}

	@Override
	public void onRetry() {
		hideProgress();
	}

	@Override
	public void onError(Throwable e) {
		runOnUiThread(new UpgradeErrorRunnable(this, e));
	}

	@Override
	public void resetLoginFlow() {
		// noop upgrade session just succeeding is ok
	}

	@Override
	public void showLoginDialog() {		
		// noop upgrade session just succeeding is ok
	}

	@Override
	public void onLoginResult(boolean success, boolean requiresUpgrade) {
		hideProgress();
		UserInfo info = AppStateManager.getInstance().getUserInfo();
		// A user of AccountType.Facebook with a blank member id is sent to the loyalty form when
		// an upgrade is required; that fragment later leads to openFragment and showNextStep.
		// Every other result goes straight to showNextStep.
		if ((null != info) && TextHelper.isBlank(info.getMemberID()) && requiresUpgrade && (info.getAccountType() == AccountType.Facebook)) {
			FragmentNavigator.replaceFragment(this, android.R.id.content, LoyaltyFormFragment.class, null, false, false, LoyaltyFormFragment.class.getName());
		} else {
			showNextStep();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Drops pending alert tracking and closes with RESULT_CANCELED.
		AlertTracker.getInstance().cancelPending();
		hideProgress();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Splash bytes are decoded when present; a null bitmap, a decoding error, missing bytes or
		// a view that is not an ImageView all fall back to the blank splash resource.
		final byte[] imageData = SplashScreenHelper.getInstance(getApplicationContext()).getCurrentImage();
		boolean bitmapSet = false;
		setContentView(Layout2.trela_fb_login);
		View view = findViewById(android.R.id.content).findViewById(ViewIds.splashImage);
		if (imageData != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				if(bitmap != null && view != null && view instanceof ImageView) {
					((ImageView)view).setImageBitmap(bitmap);
					bitmapSet = true;
				}
			} catch (Throwable e) { }
		}
		if(!bitmapSet) {
			if (view != null && view instanceof ImageView) {
				((ImageView)view).setImageResource(Drawable2.splash_screen_blank);
			}
		}
		UpgradeClickListener upgradeClick = new UpgradeClickListener(this);
		View loginButton = findViewById(ViewIds.login_button);
		if (null != loginButton) {
			loginButton.setOnClickListener(upgradeClick);
			// Each button shows only when its account type is supported: login for
			// AccountType.Facebook, native login and sign-up for Alert or WhiteLabel, guest for
			// Anonymous. The guest button is only ever hidden here, never made visible.
			if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook)) {
				loginButton.setVisibility(View.VISIBLE);
			} else {
				loginButton.setVisibility(View.GONE);
			}
		}
		View loginNative = findViewById(ViewIds.login_native);
		if (null != loginNative) {
			loginNative.setOnClickListener(upgradeClick);
			if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Alert)
				|| AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel)) {
				loginNative.setVisibility(View.VISIBLE);
			} else {
				loginNative.setVisibility(View.GONE);
			}
		}
		View signupButton = findViewById(ViewIds.signup_button);
		if (null != signupButton) {
			signupButton.setOnClickListener(upgradeClick);
			if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Alert)
				|| AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel)) {
				signupButton.setVisibility(View.VISIBLE);
			} else {
				signupButton.setVisibility(View.GONE);
			}
		}
		View guestButton = findViewById(ViewIds.login_as_guest);
		if (null != guestButton) {
			guestButton.setOnClickListener(upgradeClick);
			if(!AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Anonymous)) {
				guestButton.setVisibility(View.GONE);
			}
		}
		// the layout on top of the background, slightly transparent
		int opacity = (int) (255.0 * AlertSkinConfig.getInstance().getDouble("login/overlay_opacity", overlayOpacity));
		// Alpha is 255 times the opacity, truncated; for example, the default 0.95 gives 242.
		findViewById(ViewIds.oveylay_layout).getBackground().setAlpha(opacity);		
	}
}
