/*
 * Supplies a handler whose three callbacks all do nothing, so calls forwarded to it by a tab
 * definition have no effect.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

class NoOpTabIntentHandler extends DefaultIntentHandler {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
		//NOOP
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		//NOOP
	}

}
