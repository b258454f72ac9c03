/*
 * Passes saved-state bundles to BadgesActivity.processExtras when the activity is a
 * BadgesActivity; onTabEvent and applyIntent do nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.BadgesActivity;

class BadgesTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        // A null activity or any other activity type is ignored.
        if (activity != null) {
        	if (activity instanceof BadgesActivity) {
        		((BadgesActivity) activity).processExtras( savedInstanceState );
        	}
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		//NOOP
	}

}
