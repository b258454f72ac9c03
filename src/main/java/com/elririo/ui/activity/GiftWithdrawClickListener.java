/*
 * Handles a tap on a gift's withdraw button. With a network available it asks for confirmation in
 * a dialog that names the friend, and a yes hands over to GiftWithdrawConfirmListener. Without a
 * network the tap does nothing.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import com.elririo.model.store.Gift;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class GiftWithdrawClickListener implements View.OnClickListener
{
	final GiftSummaryAdapter summaryAdapter;
	/**
	 * Empty when the gift has no recipient, as bound by GiftSummaryAdapter.
	 */
	final String friendName;
	final Gift gift;

	GiftWithdrawClickListener( GiftSummaryAdapter this0, String name, Gift gift )
	{
		this.summaryAdapter = this0;
		this.friendName = name;
		this.gift = gift;
	}

	@Override
	public void onClick( View view )
	{
		if ( ( AppStateManager.getInstance().isNetworkAvailable() ) )
		{
			new AlertDialog.Builder( summaryAdapter.activity )
					.setTitle( StringResources.withdraw_gift )
					.setMessage(
							TextHelper.formatMessage( summaryAdapter.activity
									.getString( StringResources.withdraw_gift_confirm ), friendName ) )
					.setPositiveButton( StringResources.yes, new GiftWithdrawConfirmListener( this ) )
					.setNegativeButton( StringResources.no, null ).show();
		}

	}
}
