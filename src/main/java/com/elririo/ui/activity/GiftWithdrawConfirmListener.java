/*
 * Runs when the withdraw confirmation is accepted. It builds a reclaim request for the gift,
 * registers the summary activity as its callback, starts it and shows a cancellable progress
 * dialog that names the friend.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class GiftWithdrawConfirmListener implements DialogInterface.OnClickListener
{
	final GiftWithdrawClickListener parent;

	GiftWithdrawConfirmListener( GiftWithdrawClickListener this0 )
	{
		this.parent = this0;

	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// withdraw gift
		parent.summaryAdapter.activity.orderSummaryRequest = ServiceFactory.getInstance().createReclaimWalletItem();
		( (BaseHttpService) parent.summaryAdapter.activity.orderSummaryRequest ).setCallback( parent.summaryAdapter.activity );
		parent.summaryAdapter.activity.orderSummaryRequest.setItemId( parent.gift.getGiftId() );
		parent.summaryAdapter.activity.orderSummaryRequest.setOrder( parent.summaryAdapter.activity.order );
		// The gift id and order have to be set before start, because the result handlers read
		// the gift id back.
		parent.summaryAdapter.activity.orderSummaryRequest.start();

		// The dialog is indeterminate and cancellable, and a cancel goes to
		// GiftWithdrawCancelListener, which cancels and clears the request.
		parent.summaryAdapter.activity.progressDialog = ProgressDialog.show( parent.summaryAdapter.activity, "",
				TextHelper.formatMessage(
						parent.summaryAdapter.activity.getString( StringResources.withdrawing_gift ), parent.friendName ),
				true, true );
		parent.summaryAdapter.activity.progressDialog
				.setOnCancelListener( new GiftWithdrawCancelListener( this ) );

	}

}
