/*
 * Passes saved-state bundles to ReceiptsActivity.handleArguments and marks each outgoing intent
 * with "tab" 10; onTabEvent does nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.ReceiptsActivity;

class ReceiptsTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        // A null activity or one of any other type is ignored.
        if (activity != null) {
            if (activity instanceof ReceiptsActivity) {
            	((ReceiptsActivity) activity).handleArguments(savedInstanceState);
            }
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		// This is written unconditionally, and savedIntent is not read.
		intent.putExtra("tab", 10);
	}

}
