/*
 * Opens the checkout info picker for a result under request code 2, with PICK_TYPE set to 1. When
 * the user has a default address, its id is passed as objectID.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.utils.settings.AppStateManager;

class AccountCheckoutClickListener implements View.OnClickListener {

	final AccountActivity activity;

	AccountCheckoutClickListener(AccountActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), CheckoutInfoSelectActivity.class);
		intent.putExtra("PICK_TYPE", 1);
		// Without a default address no objectID extra is sent. The user info returned by
		// AppStateManager must not be null here.
		if(AppStateManager.getInstance().getUserInfo().getDefaultAddress() != null)
			intent.putExtra("objectID", AppStateManager.getInstance().getUserInfo().getDefaultAddress().getId());
		activity.startActivityForResult(intent, 2);
	}
}
