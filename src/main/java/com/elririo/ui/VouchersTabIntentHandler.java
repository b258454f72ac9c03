/*
 * Passes saved-state bundles to VouchersActivity.openTicketFromBundle and writes "tab" 8 into each
 * outgoing intent; onTabEvent does nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.VouchersActivity;

class VouchersTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        // A null activity, or one that is not a VouchersActivity, is skipped.
        if (activity != null) {
        	if (activity instanceof VouchersActivity) {
        		((VouchersActivity) activity).openTicketFromBundle(savedInstanceState);
        	}
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		// This is set unconditionally, regardless of savedIntent.
		intent.putExtra("tab", 8);
	}

}
