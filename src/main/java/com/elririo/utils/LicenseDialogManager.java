/*
 * Gates use of the app on version compatibility and license acceptance. showIfNeeded first checks
 * the compatibility status, which may post a forced-upgrade dialog or an upgrade toast. Only when
 * use is still allowed does it check the license and post the license dialog to the UI thread. The
 * dialog's buttons and cancel handler are small listener classes that call back into this
 * singleton: accepting starts a policy acknowledgement request kept in the service field, while
 * cancelling launches the login screen.
 */
package com.elririo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.elririo.services.PolicyAcknowledgeRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.GeofencingDisplayView;
import com.elririo.ui.view.LicenseDisplayView;
import com.elririo.utils.settings.AppStateManager;

public class LicenseDialogManager implements ServiceCallback {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static LicenseDialogManager instance = new LicenseDialogManager();
	/**
	 * Set by AcceptClickListener to the acknowledgement request it starts; package-private so that
	 * listener can assign it.
	 */
	PolicyAcknowledgeRequest service;

	private LicenseDialogManager() {

	}

	public static LicenseDialogManager getInstance() {
		return instance;
	}

	/**
	 * Returns false when the license still needs accepting and, in that case, posts
	 * ShowDialogRunnable to show the default dialog on the UI thread.
	 */
	private boolean checkLicenseValid(final Activity activity) {
		boolean mPasswdValid;

		if (!AppStateManager.getInstance().getUserInfo().isLicenseAccepted() && (!TextHelper.isBlank(AppStateManager.getInstance().getPrivacyPolicyUrl()) || !TextHelper.isNotBlank(AppStateManager.getInstance().getTermsOfUseUrl()))) {
			mPasswdValid = false;
		} else {
			mPasswdValid = true;
		}

		// A failed check only schedules the dialog, and the result is returned at once, before the
		// user answers.
		if (!mPasswdValid) {
			activity.runOnUiThread(new ShowDialogRunnable(this, activity));
		}

		return mPasswdValid;

	}

	/**
	 * Same as createLicenseDialog with no accept callback.
	 */
	public Dialog createDefaultLicenseDialog(Activity activity) {
		return createLicenseDialog(activity, null);
	}

	/**
	 * Builds, but does not show, a dialog that holds only the inflated geofencing view, with no
	 * buttons; cancelling it runs listener if it is non-null.
	 */
	public Dialog createGeofencingDialog(final Activity activity, final Runnable listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater factory = LayoutInflater.from(activity);

		GeofencingDisplayView location = (GeofencingDisplayView) factory.inflate(Layout2.geofencing_display_view, null);
        location.initViews();

        builder.setView(location)
                .setOnCancelListener(new DismissCancelListener(this, listener));

        return builder.create();
	}

	/**
	 * Builds, but does not show, the license dialog. The positive button carries the cancel label
	 * and leads to login. The negative button carries the accept label, runs mListener and then
	 * starts the acknowledgement request. Cancelling the dialog also leads to login.
	 */
	public Dialog createLicenseDialog(final Activity mContext, final Runnable mListener) {
	    AlertDialog.Builder w_builder = new AlertDialog.Builder(mContext);

	    LayoutInflater factory = LayoutInflater.from(mContext);
	    LicenseDisplayView licence = (LicenseDisplayView) factory.inflate(Layout2.license_display_view, null);

	    licence.initViews();

        DialogInterface.OnClickListener w_onCancelListener = new CancelClickListener(this, mContext);

    	w_builder.setView(licence).setPositiveButton(TextHelper.getAppString(StringResources.cancel), w_onCancelListener).setNegativeButton(TextHelper.getAppString(StringResources.accept), new AcceptClickListener(this, mListener)).setOnCancelListener(new DialogCancelListener(this, mContext));

        return w_builder.create();
	}

	/**
	 * The license check runs only when checkUpgradeRequired returns true, so a forced upgrade
	 * suppresses the license dialog.
	 */
	public void showIfNeeded(Activity activity) {
		if (checkUpgradeRequired(activity)) {
            checkLicenseValid(activity);
        }
	}

	/**
	 * Maps the compatibility status to a UI action. Statuses -1 and 2 block use and post the
	 * forced-upgrade dialog, 1 allows use and posts a long upgrade toast, and any other value
	 * allows use silently. For example, status 1 posts the toast and returns true.
	 */
	public boolean checkUpgradeRequired(final Activity activity) {
		boolean canUse = true;

		int status = AppStateManager.getInstance().getCompatibilityStatus();

		Runnable runnable = null;

		switch (status) {
		case -1:
		case 2:
			canUse = false;
			runnable = new UpgradeDialogRunnable(this, activity);
			break;
		case 1:
			runnable = new UpgradeToastRunnable(this, activity);
			break;
		default:
			break;
		}

		// Going through runOnUiThread lets this method be called from any thread; on the UI thread
		// Android runs the runnable at once.
		if (runnable != null) {
			activity.runOnUiThread(runnable);
		}

		return canUse;
	}

	/**
	 * Both callbacks for the acknowledgement request are empty, so its outcome changes nothing
	 * here.
	 */
	@Override
	public void onSuccess(ServiceRequest caller, Object object) {
		
	}

	@Override
	public void onFailure(ServiceRequest caller, Exception ex) {
		
	}

	/**
	 * Opens the login screen from a new LoginLaunchThread rather than on the caller's thread.
	 */
	final void launchLogin(Activity activity) {
		Thread t = new LoginLaunchThread(this, activity);
		t.start();
	}
}
