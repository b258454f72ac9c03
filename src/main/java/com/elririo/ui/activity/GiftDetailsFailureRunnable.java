/*
 * Shows the load failure state when a message detail request fails. It clears the pending request,
 * shows the empty view with its spinner hidden and the failure text, and hides the actions.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elririo.services.MessageDetailService;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class GiftDetailsFailureRunnable implements Runnable
{
	final GiftDetailsActivity activity;
	final ServiceRequest service;

	GiftDetailsFailureRunnable( GiftDetailsActivity this0, ServiceRequest service )
	{
		this.activity = this0;
		this.service = service;
	}

	public void run()
	{
		// Failures from any other service are ignored.
		if ( service instanceof MessageDetailService )
		{
			activity.messageRequest = null;
			activity.findViewById( ViewIds.empty_view ).setVisibility( View.VISIBLE );
			activity.setActionsVisible(false);
			activity.findViewById( ViewIds.empty_spinner ).setVisibility( View.INVISIBLE );
			( (TextView) activity.findViewById( ViewIds.empty_text ) ).setText( StringResources.loading_fail );
		}
	}
}
