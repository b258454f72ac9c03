/*
 * Applies a loaded message list to the inbox: it stores the list on the activity, hands it to the
 * adapter and refreshes the view, then updates the main activity's message badge.
 */
package com.elririo.ui.activity;

import com.elririo.model.MessageList;
import com.elririo.model.UserInfo;
import com.elririo.services.MessageListService;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.settings.AppStateManager;

class InboxUserLoadRunnable implements Runnable
{
	final InboxActivity activity;
	final ServiceRequest service;
	final Object data;

	InboxUserLoadRunnable( InboxActivity this0, ServiceRequest service, Object data )
	{
		this.activity = this0;
		this.service = service;
		this.data = data;
	}

	public void run()
	{
		// Results from other services, or null data, leave the inbox unchanged.
		if ( ( service instanceof MessageListService ) && data != null )
		{
			// the data passed to this function is of type MessageList

			activity.messages = (MessageList) data;
			activity.adapter.setData(activity.messages);
			activity.adapter.notifyDataSetChanged();

			UserInfo user = AppStateManager.getInstance().getUserInfo();
			// The badge is updated only for a signed-in, non-guest user and only when a main
			// activity is attached.
			if ( activity.mainActivity != null && user != null && !user.isGuest() )
				activity.mainActivity.setMessageBadge( activity.messages.getCount() );
		}
	}

}
