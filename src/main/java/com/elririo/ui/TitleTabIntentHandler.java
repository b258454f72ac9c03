package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tab handler that only puts the tab's getTitle() value into the intent as "title".
 */
class TitleTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	final AlertTabDefinitionImpl newTab;

	TitleTabIntentHandler( AlertTabDefinitionImpl newTab ) {
		super(newTab);
		this.newTab = newTab;
	}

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
		// A null key is put as a null extra.
		intent.putExtra("title", newTab.getTitle());
	}

}
