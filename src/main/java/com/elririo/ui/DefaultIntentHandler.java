/*
 * Ties a tab definition to the intent that opens it and to the check of who may open it.
 * createIntent reads the tab's activity class, so the tab must already be set through the
 * constructor or bind. isSuitable applies only the basic user checks. These read the app-wide user
 * from AppStateManager together with the tab's allow flags.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;

/**
 * Intent handler of a tab: builds the intent that starts the tab's activity and tells whether the
 * current user may open the tab. Handlers made without a tab get it from
 * AlertTabDefinitionImpl.setIntentHandler.
 */
public class DefaultIntentHandler implements AlertTabIntentHandler {

	private static final long serialVersionUID = 1L;

	protected AlertTabDefinitionImpl tab;

	public DefaultIntentHandler() {
	}

	public DefaultIntentHandler(AlertTabDefinitionImpl tab) {
		this.tab = tab;
	}

	/**
	 * Never replaces a tab that is already set, so the constructor's tab or the first bound one
	 * stays.
	 */
	void bind(AlertTabDefinitionImpl definition) {
		if (tab == null) {
			tab = definition;
		}
	}

	/**
	 * The intent of the tab's activity with the tab's extras; an activity caller's own intent is
	 * the saved intent the extras may copy from.
	 */
	public Intent createIntent(Context caller) {
		AlertActivityIntent intent = new AlertActivityIntent(caller, tab.getActivityClass());
		// A non-Activity caller, or an activity with no intent, gets an empty Intent, so
		// applyIntent always receives a non-null saved intent.
		Intent savedIntent = caller instanceof Activity && ((Activity) caller).getIntent() != null
				? ((Activity) caller).getIntent() : new Intent();
		applyIntent(intent, savedIntent);
		return intent;
	}

	public boolean isSuitable(Context caller) {
		return isBasicEligibleToLaunch(caller);
	}

	/**
	 * A guest may open the tab when anonymous use is allowed; a signed-in user needs a verified
	 * account unless unverified use is allowed, and a linked one unless unlinked use is allowed.
	 */
	protected boolean isBasicEligibleToLaunch(Context caller) {
		UserInfo user = AppStateManager.getInstance().getUserInfo();
		if (user == null || user.isGuest()) {
			return tab.isAnonymousAllowed();
		}
		// Example: a verified but unlinked user is allowed only when the tab allows unlinked use.
		// An unverified, linked user needs the tab to allow unverified use.
		return (user.isVerified() || tab.isUnverifiedAllowed()) && (user.isLinked() || tab.isUnlinkedAllowed());
	}

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
	}

	@Override
	public void onTabArguments(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
	}
}
