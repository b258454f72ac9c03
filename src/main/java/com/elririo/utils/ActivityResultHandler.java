/*
 * Starts an Intent from the given fragment or activity, but first runs a Facebook session check
 * when the stored user is missing, is a guest, has a blank token, or has no open active session.
 * In that case the intent is kept in pendingIntent and started later from onSuccess, the callback
 * passed to FBActionHelper. handleActivityResult handles request code 0.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;
import com.facebook.Session;

public class ActivityResultHandler  implements FBActionCallback {
	private Fragment fragment;
	private Activity activity;
	
	private Intent pendingIntent;

	public ActivityResultHandler(Activity activity) {
		this.activity = activity;
	}

	public ActivityResultHandler(Fragment fragment) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
	}
	
	public void launch(Intent intent) {
		UserInfo user = AppStateManager.getInstance().getUserInfo();
		if (user == null || 
				user.isGuest() || 
				!TextHelper.isNotBlank(user.getToken()) ||
				Session.getActiveSession()  == null || 
				!Session.getActiveSession().isOpened()) {
			this.pendingIntent = intent;
			FBActionHelper.startCheckSession(activity, false, this);
		} else {
			pendingIntent = null;
			if(fragment != null)
				fragment.startActivity(intent);
			else
				activity.startActivity(intent);
		}
	}

	@Override
	public void onFailure(Exception exception) {
		
	}

	@Override
	public void onSuccess(Object token) {
		if(pendingIntent != null) {
			if(fragment != null)
				fragment.startActivity(pendingIntent);
			else
				activity.startActivity(pendingIntent);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0) {
			// The held intent goes back through launch, so every login check runs again rather
			// than the intent starting directly.
			if(resultCode == Activity.RESULT_OK && pendingIntent != null)
				launch(pendingIntent);
			return true;
		}
		return false;

	}

}
