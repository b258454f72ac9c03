/*
 * On each auto-refresh, reports the messages in the visible rows to TrackingManager under the
 * inbox or recycled scope. It also stops intercepting touch for mostly horizontal moves.
 * setMessageListScope must be called before a refresh finds any messages.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.elririo.model.Message;
import com.elririo.services.MessageListScope;
import com.elririo.ui.container.AutoRefreshListView;
import com.elririo.utils.log.TrackingManager;

import java.util.ArrayList;

public class MessageListView  extends AutoRefreshListView
{	
	/**
	 * Read by onRefresh; switching on a null scope throws NullPointerException.
	 */
	private MessageListScope scope;
	
	private float touchDownX;
	private float touchDownY;
	
	//xml based constructor
	public MessageListView(Context context, AttributeSet attributeSet) 
	{
		super(context, attributeSet);		
	}
	
	public MessageListView(Context context) 
	{
		super(context);
	}

	@Override
	protected void onRefresh() 
	{
		ListAdapter adapter = getAdapter();

		if (adapter != null && adapter.getCount() != 0)
		{
			ArrayList<Message> messages = new ArrayList<Message>();
			
			int firstPosition = getFirstVisiblePosition();
			int lastPosition = getLastVisiblePosition();
			
			if (adapter != null)
			{				
				for (int index = firstPosition; ((index < adapter.getCount()) && (index <= lastPosition)); index++)
				{
					Object item = adapter.getItem(index);
					
					if (item != null && item instanceof Message)
					{
						messages.add((Message)item);
					}
				}
			}
			
			if (messages.size() > 0)
			{
				// Scopes other than Inbox and Recycled track nothing.
				switch (scope)
				{			
					case Inbox:
						TrackingManager.trackInboxMessages(messages);
						break;
					case Recycled:
						TrackingManager.trackRecycledMessages(messages);
						break;
				}	
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN: 
				// Start point of the gesture, compared on each move that follows.
				touchDownX = event.getX();
				touchDownY = event.getY();
				break;
	
			case MotionEvent.ACTION_MOVE:
				float moveX = Math.abs(touchDownX - event.getX());
				float moveY = Math.abs(touchDownY - event.getY());				
				// A mostly horizontal move, e.g. 30 pixels across and 10 down, is left to the
				// child rows instead of scrolling the list.
				if (moveX > moveY)
				{
					// Cancel list scroll event for horizontal slide
					return false;
				}
				break;
		}		
		return super.onInterceptTouchEvent(event);
	}
	
	public void setMessageListScope(MessageListScope scope)
	{
	    this.scope = scope;
	}
}
