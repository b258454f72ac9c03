/*
 * Shows loaded gift cards: it hides the initial loading view, gives the data to the activity's
 * card adapter and refreshes it, then turns on the empty state when no cards remain.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.ui.ViewIds;

class GiftCardsLoadedRunnable implements Runnable
{
	final GiftCardsActivity activity;
	final Object data;

	GiftCardsLoadedRunnable( GiftCardsActivity this0, Object data )
	{
		this.activity = this0;
		this.data = data;
	}

	@Override
	public void run()
	{
		activity.findViewById( ViewIds.initial_loading ).setVisibility( View.GONE );

		activity.cardAdapter.setData( this.data );
		activity.cardAdapter.notifyDataSetChanged();
		activity.toggleEmptyState( activity.cardAdapter.getCount() == 0 );

	}
}
