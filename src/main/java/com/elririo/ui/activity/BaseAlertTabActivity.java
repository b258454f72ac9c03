/*
 * Same shared behaviour as the plain base activity, built on TabActivity for tabbed screens.
 * Activity results go to the active Facebook session, and a missing user triggers the login
 * redirect. Resume and pause keep AppStateManager's current activity in step. On resume it also
 * refreshes the offline indicator and shows the license dialog once after a login.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.utils.LicenseDialogManager;
import com.elririo.utils.NetworkConnectivityReceiver;
import com.elririo.utils.settings.AppStateManager;
import com.facebook.Session;

public abstract class BaseAlertTabActivity extends TabActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // The result is passed to the Facebook session only when one is active, after super has
	   // seen it.
	   if ( Session.getActiveSession() != null ) {
		   Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	   }
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!AppStateManager.getInstance().hasUserInfo()) {
           // Execution continues after the redirect, so tab setup in a subclass's onCreate still
           // happens.
           AppStateManager.getInstance().redirectToLogin(this,"com.elririo.ui.activity.LoginActivity",getBaseContext());           
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
			// Cleared on pause, so the state manager never points at a paused tab host.
			AppStateManager.getInstance().setCurrentActivity((Activity) null);
	}

    @Override
	protected void onResume() {
		super.onResume();
		AppStateManager.getInstance().setCurrentActivity(this);
		NetworkConnectivityReceiver.updateOfflineIndicator(this);
		
		//We show the license details only after login
        if(AppStateManager.getInstance().isLoggingIn()) {
        	// Clearing the flag before the dialog keeps the license check to one resume per login.
        	AppStateManager.getInstance().setLoggingIn(false);
        	LicenseDialogManager.getInstance().showIfNeeded(this);
        }    
        
	}
}
