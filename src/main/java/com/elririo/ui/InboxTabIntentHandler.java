/*
 * Hands saved-state bundles to InboxActivity.readIntentExtras and copies a saved intent's data,
 * and sometimes its action, into the outgoing intent.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.InboxActivity;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class InboxTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity, Bundle savedInstanceState) {
		if (activity != null && activity instanceof InboxActivity) {
			((InboxActivity) activity).readIntentExtras(savedInstanceState);
		}
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		// savedIntent must not be null. When it carries no data, nothing is copied, not even the
		// action.
		if (savedIntent.getData() != null) {
			// The action is copied only when it equals "com.facebook.application." followed by the
			// Facebook app id from AppStateManager; the data is copied either way.
			if (savedIntent.getAction() != null &&
                    TextHelper.equalsNullSafe(savedIntent.getAction(), "com.facebook.application." + AppStateManager.getInstance().getFacebookAppID())) {
				intent.setAction(savedIntent.getAction());
			}
			intent.setData(savedIntent.getData());
		}
	}

}
