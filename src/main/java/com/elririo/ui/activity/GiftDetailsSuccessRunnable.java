package com.elririo.ui.activity;

import android.view.View;

import com.elririo.model.Message;
import com.elririo.services.MessageDetailService;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.ViewIds;
import com.elririo.utils.settings.AppStateManager;

/**
 * Handles a successful load of gift details. Results that come from any other service are ignored.
 */
class GiftDetailsSuccessRunnable implements Runnable
{
	final GiftDetailsActivity activity;
	final ServiceRequest service;
	final Object result;

	GiftDetailsSuccessRunnable( GiftDetailsActivity parent, ServiceRequest service, Object result )
	{
		this.activity = parent;
		this.service = service;
		this.result = result;
	}

	public void run()
	{
		if ( service instanceof MessageDetailService )
		{
			// Clearing the request marks that no detail load is still running.
			activity.messageRequest = null;
			activity.findViewById( ViewIds.empty_view ).setVisibility( View.GONE );
			activity.setActionsVisible(false);

			activity.loadDetailsData( AppStateManager.getInstance().isNetworkAvailable() );
			// The cast expects the result of MessageDetailService to be a Message. The order is
			// taken from that message, so it must be set before showImages runs.
			activity.message = (Message) result;
			activity.order = activity.message.getOrder();
			activity.showImages();
		}
	}
}
