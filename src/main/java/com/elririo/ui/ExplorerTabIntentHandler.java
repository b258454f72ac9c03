/*
 * Forwards saved-state bundles to ExplorerActivity.handleArguments when the activity is an
 * ExplorerActivity; the other two callbacks do nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.ExplorerActivity;

class ExplorerTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        // A null activity or any other activity type is left alone.
        if (activity != null) {
        	if (activity instanceof ExplorerActivity) {
        		((ExplorerActivity) activity).handleArguments(savedInstanceState);
        	}
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		//NOOP
	}

}
