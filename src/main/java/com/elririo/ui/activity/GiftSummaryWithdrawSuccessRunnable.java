/*
 * Applies a confirmed withdraw to the summary screen. It dismisses the progress dialog, removes
 * the withdrawn gift from the pending list, adjusts the order's counters, refreshes the list and
 * raises app state flags. If no pending or accepted gifts remain, the updated order is returned in
 * the result intent and the screen closes; otherwise only RESULT_OK is set.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.elririo.model.store.Gift;
import com.elririo.model.store.WalletItemType;
import com.elririo.utils.settings.AppStateManager;

class GiftSummaryWithdrawSuccessRunnable implements Runnable
{
	final GiftSummaryActivity activity;

	GiftSummaryWithdrawSuccessRunnable( GiftSummaryActivity this0 )
	{
		this.activity = this0;
	}

	public void run()
	{
		if ( activity.progressDialog != null )
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// orderSummaryRequest must still be set here. Cancelling the dialog nulls it, and this line
		// would then throw.
		String messageId = activity.orderSummaryRequest.getItemId();

		for ( Gift gi : activity.order.getGifts() )
		{
			if ( gi.getGiftId().equals( messageId ) )
			{
				activity.order.getGifts().remove( gi );
				// The gift quantity is subtracted from or added to several counters, all of them
				// derived from the current getters.
				activity.order.setStatusCode( activity.order.getVersion() - gi.getQuantity() );
				// Example: version 10, revision 3, item count 7 and a gift quantity of 2 give
				// status code 8, quantity 5 and rating 5.
				activity.order.setQuantity( activity.order.getRevision() + gi.getQuantity() );
				activity.order.setRating( activity.order.getItemCount() - gi.getQuantity() );
				// Set only when a matching gift was found.
				activity.orderChanged = true;

				break;
			}
		}

		if ( activity.adapter != null )
		{
			activity.adapter.notifyDataSetChanged();
		}

		// Gift cards raise the busy flag and other item types raise the syncing flag; the offline
		// flag is raised in both cases.
		if ( activity.order.getItemType() == WalletItemType.GiftCard )
		{
			AppStateManager.getInstance().setBusy( true );
		}
		else
		{
			AppStateManager.getInstance().setSyncing( true );
		}

		AppStateManager.getInstance().setOffline( true );

		if ( ( activity.order.getGifts() == null || activity.order.getGifts().size() == 0 )
				&& ( activity.order.getGiftItems() == null || activity.order.getGiftItems().size() == 0 ) )
		{
			final Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.putExtra( "order", activity.order );
			activity.setResult( Activity.RESULT_OK, intent );
			activity.finish();
		}
		else
		{
			activity.setResult( Activity.RESULT_OK );
		}
	}
}
