/*
 * Ties one AlertTabDefinitionImpl to its browser behaviour. A tab event reloads the
 * InlineBrowserActivity page when its request code matches the tab's id, and outgoing intents are
 * filled with the tab's url, title and id.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.InlineBrowserActivity;

class InlineBrowserTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	final AlertTabDefinitionImpl newTab;

	InlineBrowserTabIntentHandler( AlertTabDefinitionImpl newTab ) {
		super(newTab);
		this.newTab = newTab;
	}

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		// A reload happens only when the request code equals this tab's getId() value and
		// the activity is an InlineBrowserActivity.
		if (requestCode == newTab.getId()) {
			if (activity != null) {
                if (activity instanceof InlineBrowserActivity) {
                	((InlineBrowserActivity) activity).reloadPage();
                }
            }
        }
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
		//NOOP
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		// These values are read from the tab at call time, so setters called after construction
		// are reflected. An unset id goes out as -1.
		intent.putExtra("url", newTab.getUrl());
		intent.putExtra("title", newTab.getTitle());
		intent.putExtra("tab", newTab.getId());
	}

}
