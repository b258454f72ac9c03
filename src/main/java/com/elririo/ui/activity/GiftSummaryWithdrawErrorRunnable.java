/*
 * Handles a failed withdraw request. A server alert with code 642 means the gift was already
 * accepted, so the gift moves to the accepted list. Any other alert reloads the summary, and any
 * other exception shows a generic toast. The request field is always cleared, and the progress
 * dialog is dismissed in every branch except the reload.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.model.store.Gift;
import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;

class GiftSummaryWithdrawErrorRunnable implements Runnable
{
	final GiftSummaryActivity activity;
	final Exception exception;

	GiftSummaryWithdrawErrorRunnable( GiftSummaryActivity this0, Exception e )
	{
		this.activity = this0;
		this.exception = e;
	}

	public void run()
	{
		boolean dismessDialog = false;
		if ( exception instanceof AlertServerException )
		{
			if ( ( (AlertServerException) exception ).getJson().optInt( "code" ) == 642 )
			{
				// Withdraw failed because the gift was already accepted:
				// move it to the accepted gifts
				String messageId = activity.orderSummaryRequest.getItemId();

				for ( Gift gi : activity.order.getGifts() )
				{
					if ( gi.getGiftId().equals( messageId ) )
					{
						activity.order.getGifts().remove( gi );
						activity.order.getGiftItems().add( gi );
						// The status is set from the version less the gift quantity.
						activity.order.setStatusCode( activity.order.getVersion() - gi.getQuantity() );
						// Breaking right after the list changes stops the for-each loop from
						// continuing over a modified list, which could throw
						// ConcurrentModificationException.
						break;
					}
				}

				if ( activity.adapter != null )
				{
					activity.adapter.notifyDataSetChanged();
				}

				Toast.makeText( activity, activity.getString( StringResources.withdraw_gift_fail_already_accepted ),
						Toast.LENGTH_SHORT ).show();
				dismessDialog = true;
			}
			else
			{
				activity.loadOrderSummary( activity.order );
			}
		}
		else
		{
			Toast.makeText( activity, activity.getString( StringResources.withdraw_gift_fail ), Toast.LENGTH_SHORT ).show();
			dismessDialog = true;
		}

		// Cleared only after messageId has been read from it above.
		activity.orderSummaryRequest = null;

		if ( dismessDialog && activity.progressDialog != null )
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
