/*
 * Applies an accepted gift result to the summary screen. It dismisses the progress dialog, copies
 * the returned order into the activity's order, refreshes both adapter lists and raises the
 * syncing and offline flags.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.elririo.model.store.Order;
import com.elririo.utils.settings.AppStateManager;

class GiftSummaryAcceptRunnable implements Runnable
{
	final GiftSummaryActivity activity;
	final Object order;

	GiftSummaryAcceptRunnable( GiftSummaryActivity this0, Object obj )
	{
		this.activity = this0;
		this.order = obj;
	}

	public void run()
	{
		if ( activity.progressDialog != null )
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// Copies into the activity's existing Order rather than replacing the reference the
		// activity holds.
		activity.order.copyFrom( (Order) order );
		activity.orderChanged = true;

		if ( activity.adapter != null )
		{
			activity.adapter.setAcceptedGifts( activity.order.getGiftItems() );
			activity.adapter.setPendingGifts( activity.order.getGifts() );
			activity.adapter.notifyDataSetChanged();
		}

		AppStateManager.getInstance().setSyncing( true );
		AppStateManager.getInstance().setOffline( true );

		// With no pending and no accepted gifts left, the order is returned in the result intent
		// and the screen closes; otherwise the screen stays open with RESULT_OK.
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
