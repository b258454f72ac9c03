/*
 * When the withdraw progress dialog is cancelled, it reaches the summary activity through the
 * confirm listener, the click listener and the adapter, then cancels and clears the pending
 * request.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class GiftWithdrawCancelListener implements DialogInterface.OnCancelListener
{
	final GiftWithdrawConfirmListener parent;

	GiftWithdrawCancelListener( GiftWithdrawConfirmListener this0 )
	{
		this.parent = this0;
	}

	public void onCancel( DialogInterface dialog )
	{
		if ( parent.parent.summaryAdapter.activity.orderSummaryRequest != null )
		{
			parent.parent.summaryAdapter.activity.orderSummaryRequest.cancel();
			parent.parent.summaryAdapter.activity.orderSummaryRequest = null;
		}

	}
}
