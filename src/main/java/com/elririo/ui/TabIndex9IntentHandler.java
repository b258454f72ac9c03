/*
 * Puts "tab" 9 into every outgoing intent as its only effect; events, arguments and the saved
 * intent are all ignored.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

class TabIndex9IntentHandler extends DefaultIntentHandler {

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
		intent.putExtra("tab", 9);
	}

}
