/*
 * Sends a tap on an inbox row's action button to MessageActionHandler, with the row's context cast
 * to Activity and the row's message.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.view.View;

import com.elririo.utils.MessageActionHandler;

class ActionButtonClickListener implements View.OnClickListener {
	final InboxItemView owner;

	ActionButtonClickListener(InboxItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		MessageActionHandler.getInstance().handleMessage(
				(Activity) (owner.context), owner.message);
	}
}
