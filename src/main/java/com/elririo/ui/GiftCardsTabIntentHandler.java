/*
 * Forwards saved-state bundles to GiftCardsActivity.openLinkResult and tags each outgoing intent
 * with a fixed tab number; onTabEvent does nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.ui.activity.GiftCardsActivity;

class GiftCardsTabIntentHandler extends DefaultIntentHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        if (activity != null) {
        	if (activity instanceof GiftCardsActivity) {
        		((GiftCardsActivity) activity).openLinkResult( savedInstanceState );
        	}
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		// The same "tab" value 15 is written every time, whatever savedIntent holds.
		intent.putExtra("tab", 15);
	}

}
