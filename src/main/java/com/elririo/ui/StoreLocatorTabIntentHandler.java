/*
 * Sends saved-state bundles to StoreLocatorActivity.onExtrasReady; the event and intent callbacks
 * do nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.StoreLocatorActivity;

class StoreLocatorTabIntentHandler extends DefaultIntentHandler {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        // A null activity or an activity of any other type is ignored.
        if (activity != null) {
        	if (activity instanceof StoreLocatorActivity) {
        		((StoreLocatorActivity) activity).onExtrasReady(savedInstanceState);
        	}
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		//NOOP
	}

}
