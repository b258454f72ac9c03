/*
 * Base for fragment activities whose tab may require account steps before its content is usable.
 * onCreate redirects to login when app info is not populated, and it looks up the tab definition
 * from the "tab" intent extra. After each resume, and on each openFragment call, showNextStep
 * checks three steps in order: upgrade a guest session, verify the account, then link a loyalty
 * member ID. The first unmet step shows its fragment over the content and stops. Steps that are
 * met dismiss their own fragment if it is current, and when all pass onAllStepsDone runs. While
 * resumed the activity is registered as current, and activity results go to the active Facebook
 * session.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elririo.model.AccountType;
import com.elririo.model.UserInfo;
import com.elririo.ui.container.StreamFragment;
import com.elririo.ui.container.FragmentOpener;
import com.elririo.ui.container.LinkLoyaltyLandingFragment;
import com.elririo.ui.container.LoyaltyAccountFragment;
import com.elririo.ui.container.LoyaltyFormFragment;
import com.elririo.ui.container.NextStepFragment;
import com.elririo.ui.container.ValidateAccountFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.LicenseDialogManager;
import com.elririo.utils.NetworkConnectivityReceiver;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AlertTabDefinition;
import com.elririo.utils.settings.AppStateManager;
import com.facebook.Session;

/**
 * Subclasses shape the flow through the needs checks, isSkippable, the create-args hooks and
 * onAllStepsDone.
 */
abstract class BaseAlertFragmentActivity extends FragmentActivity implements FragmentOpener {
	protected Bundle upgradeArgs;
	protected Bundle validationArgs;
	protected Bundle linkLoyaltyArgs;

	/**
	 * The step fragment this class put on screen, or null; the show methods check its type so a
	 * repeated check leaves an existing fragment in place.
	 */
	protected Fragment currentFragment;

	protected UserInfo userInfo;

	/**
	 * Null when the intent had no tab extra; then each needs check is false and showNextStep goes
	 * straight to onAllStepsDone.
	 */
	protected AlertTabDefinition tabDefinition = null;

	public enum FragmentType{
		UpgradeSession,
		Validation,
		LinkLoyalty
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the active Facebook session complete its login flow; skipped when there is no
		// session.
		if(Session.getActiveSession() != null){
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The redirect is started but onCreate still goes on to read the tab id.
		if (!AppStateManager.getInstance().isAppinfoPopulated()) {
			AppStateManager.getInstance().redirectToLogin(this, "com.elririo.ui.activity.LoginActivity", getBaseContext());
		}

		final Intent intent = getIntent();
		if (intent != null) {
			// -1 means the extra is absent, leaving tabDefinition null.
			final int tabId = intent.getIntExtra("tab", -1);
			if (tabId != -1)
			{
				tabDefinition = AppStateManager.getInstance().getTabDefinition(tabId);
			}
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Paired with onResume, which registers this activity again.
		AppStateManager.getInstance().setCurrentActivity((Activity)null);		
	}

	@Override
	protected void onPostResume(){
		super.onPostResume();
		// Runs the step check after resuming has finished, so fragment transactions happen on a
		// fully resumed activity.
		showNextStep();
	}

	@Override
	protected void onResume(){
		super.onResume();   	
		AppStateManager.getInstance().setCurrentActivity(this);
		NetworkConnectivityReceiver.updateOfflineIndicator(this);
		// The flag is consumed on the first resume after login, which also shows the license
		// dialog if needed.
		if (AppStateManager.getInstance().isLoggingIn())
		{
			AppStateManager.getInstance().setLoggingIn(false);
			LicenseDialogManager.getInstance().showIfNeeded(this);
		}
	}

	@Override
	public void openFragment(Fragment fragment, Bundle args) {
		// The fragment and args are ignored; the call just re-runs the step check.
		showNextStep();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void dismissFragment(FragmentType type){
		// Removes the current fragment only if it belongs to the given step, so dismissing one
		// step never removes another step's fragment.
		if(currentFragment != null){
			switch (type) {
			case UpgradeSession:					
				if(currentFragment instanceof StreamFragment)
				{
					FragmentNavigator.removeFragment(this, currentFragment, false, false);
					currentFragment = null;
				}
				break;
			case Validation:					
				if(currentFragment instanceof ValidateAccountFragment)
				{
					FragmentNavigator.removeFragment(this, currentFragment, false, false);
					currentFragment = null;
				}
				break;
			case LinkLoyalty:						
				if(currentFragment instanceof LoyaltyAccountFragment || currentFragment instanceof LinkLoyaltyLandingFragment)
				{
					FragmentNavigator.removeFragment(this, currentFragment, false, false);
					currentFragment = null;
				}
				break;
			default:
				break;
			}			
		}
	}

	private void showNextStep(){
		userInfo = AppStateManager.getInstance().getUserInfo();

		if(needsUpgrade()){
			// A guest or missing user stops here on the upgrade fragment; a signed-in user clears
			// it and goes on.
			if(userInfo == null || userInfo.isGuest()){
				showUpgradeSession();
				return;
			}else{
				dismissFragment(FragmentType.UpgradeSession);
			}
		}

		// The later checks read userInfo, so without a user the flow stops here, showing nothing,
		// when either still applies.
		if(userInfo == null && (needsValidation() || needsLinkLoyalty())){
			return;
		}

		if(needsValidation()){
			// Example: a tab that disallows unverified users and a user not yet verified gets the
			// validation fragment and no later step is checked.
			if(!userInfo.isVerified()){
				showValidation();
				return;
			}else{
				dismissFragment(FragmentType.Validation);
			}    		
		}

		if(needsLinkLoyalty()){
			// A blank member ID means not linked: by default the skippable landing fragment is
			// shown, and subclasses returning false from isSkippable get the loyalty form instead.
			if(TextHelper.isBlank(userInfo.getMemberID())){
				if(isSkippable()){
					showLinkFragment();
				}else{
					showLoyaltyFragment();
				}
				return;
			}else{
				dismissFragment(FragmentType.LinkLoyalty);
			}
		}
		// Reached only when every step is either met or not required by the tab.
		onAllStepsDone();
	}

	protected boolean needsUpgrade(){
		return tabDefinition != null && !tabDefinition.isAnonymousAllowed();
	}

	protected boolean needsValidation(){

		return tabDefinition != null && !tabDefinition.isUnverifiedAllowed();
	}

	protected boolean needsLinkLoyalty(){
		return tabDefinition != null && !tabDefinition.isUnlinkedAllowed();
	}

	protected boolean isSkippable(){		
		return true;
	}

	protected void onAllStepsDone(){}

	private void showUpgradeSession(){
		if(currentFragment == null || !(currentFragment instanceof StreamFragment)){			
			upgradeArgs = createUpgradeArgs();
			currentFragment = FragmentNavigator.showFragment(this, android.R.id.content, StreamFragment.class, upgradeArgs, false, false);		
		}
	}

	protected Bundle createUpgradeArgs(){
		return null;
	}

	private void showValidation(){
		if(currentFragment == null || !(currentFragment instanceof ValidateAccountFragment)){
			validationArgs = createValidationArgs();
			currentFragment = FragmentNavigator.showFragment(this, android.R.id.content, ValidateAccountFragment.class, validationArgs, false, false);	
		}
	}

	protected Bundle createValidationArgs(){
		return null;
	}

	protected void showLoyaltyFragment(){
		if(currentFragment == null || !(currentFragment instanceof LoyaltyAccountFragment)){
			Bundle args = new Bundle();
			// Alert and WhiteLabel accounts get NextStepFragment with their email, Facebook
			// accounts get the loyalty form, and other types show nothing and leave
			// currentFragment unchanged.
			if(userInfo.getAccountType() == AccountType.Alert || userInfo.getAccountType() == AccountType.WhiteLabel){
				args.putBoolean("show skip button", true);
				args.putString("email", userInfo.getEmail());
				currentFragment = FragmentNavigator.showFragment(this, android.R.id.content, NextStepFragment.class, args, false, false);
			}else if(userInfo.getAccountType() == AccountType.Facebook){
				args.putBoolean("show skip button", true);
				currentFragment = FragmentNavigator.showFragment(this, android.R.id.content, LoyaltyFormFragment.class, args, false, false);
			}
		}
	}
	
	protected void showLinkFragment(){
		if(currentFragment == null || !(currentFragment instanceof LinkLoyaltyLandingFragment)){
			linkLoyaltyArgs = createLinkArgs();
			currentFragment = FragmentNavigator.showFragment(this, android.R.id.content, LinkLoyaltyLandingFragment.class, linkLoyaltyArgs, false, false);		
		}    	
	}

	protected Bundle createLinkArgs(){
		return null;
	}

}
