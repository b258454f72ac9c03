/*
 * Gives saved-state bundles to RootCatalogActivity.handleArguments when the activity is of that
 * type; onTabEvent and applyIntent do nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.RootCatalogActivity;

class RootCatalogTabIntentHandler extends DefaultIntentHandler {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity, Bundle savedInstanceState) {
        // A null activity or one of another type is skipped without error.
        if (activity != null) {
        	if (activity instanceof RootCatalogActivity) {
        		((RootCatalogActivity) activity).handleArguments(savedInstanceState);
        	}
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		//NOOP
	}

}
