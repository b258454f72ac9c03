/*
 * Click handler on the account screen that opens the inbox limited to recycled messages.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.services.MessageListScope;

class AccountRecycledInboxClickListener implements View.OnClickListener {

	final AccountActivity accountActivity;
	
	AccountRecycledInboxClickListener(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(accountActivity.getApplicationContext(), InboxActivity.class);
		// The scope is sent as the enum ordinal, so the inbox must map the int back through the
		// same MessageListScope order; reordering that enum changes which list opens.
		intent.putExtra("message_list_scope", MessageListScope.Recycled.ordinal());
		accountActivity.startActivity(intent);
	}
	
}
