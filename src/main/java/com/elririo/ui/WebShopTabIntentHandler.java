/*
 * Drives WebShopActivity. A tab event with request code 11 loads the default url, and saved-state
 * bundles are passed to restoreUrl; applyIntent does nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.WebShopActivity;

class WebShopTabIntentHandler extends DefaultIntentHandler {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		// Any other request code, or an activity that is not a WebShopActivity, leaves the page as
		// it is.
		if (requestCode == 11) {

            if (activity != null) {
                if (activity instanceof WebShopActivity) {
                    ((WebShopActivity) activity).loadDefaultUrl();
                }
            }
        }
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        if (activity != null) {
            if (activity instanceof WebShopActivity) {
                ((WebShopActivity) activity).restoreUrl(savedInstanceState);
            }
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		//NOOP
	}

}
