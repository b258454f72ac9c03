/*
 * On each auto-refresh, collects the items in the visible rows and passes them to TrackingManager.
 * It sends store items when the adapter is a CategoryListAdapter and offers when it is an
 * OfferListAdapter. Other adapters, empty adapters and refreshes with no matching rows report
 * nothing.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.elririo.model.store.Offer;
import com.elririo.model.store.StoreItem;
import com.elririo.ui.container.AutoRefreshListView;
import com.elririo.ui.container.CategoryListAdapter;
import com.elririo.ui.container.OfferListAdapter;
import com.elririo.utils.log.TrackingManager;

import java.util.ArrayList;
import java.util.List;

public class MenuStoreItemListView extends AutoRefreshListView
{	
	//xml based constructor
	public MenuStoreItemListView(Context context, AttributeSet attributeSet) 
	{
		super(context, attributeSet);		
	}
	
	public MenuStoreItemListView(Context context) 
	{
		super(context);
	}

	@Override
	protected void onRefresh() 
	{		
		Adapter adapter = getAdapter();

		// A missing or empty adapter ends the refresh early.
		if (adapter != null && adapter.getCount() != 0)
		{
			if (adapter instanceof CategoryListAdapter)
			{
				CategoryListAdapter categoryAdapter = (CategoryListAdapter)adapter;
				
				int firstPosition = getFirstVisiblePosition();
				int lastPosition = getLastVisiblePosition();
				
				//Collect all visible items.
				List<StoreItem> items = new ArrayList<StoreItem>();
				// The last visible position is inclusive; like MessageListView, this loop
				// checks it against the adapter count.
				for (int index = firstPosition; index <= lastPosition && index < categoryAdapter.getCount(); index++)
				{
					Object item = categoryAdapter.getItem(index);
					
					// Rows holding any other type are skipped.
					if (item != null && item instanceof StoreItem)
					{
						items.add((StoreItem)item);
					}
				}
				
				// Tracking is called only with a non-empty list.
				if (items.size() > 0)
				{				
					TrackingManager.trackStoreItems(items);
				}
			}
			else if (adapter instanceof OfferListAdapter)
			{
				if (adapter != null)
				{
					ArrayList<Offer> offers = new ArrayList<Offer>();
					
					int firstPosition = getFirstVisiblePosition();
					int lastPosition = getLastVisiblePosition();
					
					// Same bounded walk as for categories, e.g. first 3, last 7 and 6 items visits
					// 3 to 5.
					for (int index = firstPosition; index <= lastPosition && index < adapter.getCount(); index++)
					{
						Object item = adapter.getItem(index);
						
						if (item != null && item instanceof Offer)
						{
							offers.add((Offer)item);
						}
					}
					
					if (offers.size() > 0)
					{	    
	            		TrackingManager.trackOffers(offers);
					}
				}
			}			
		}
	}
}
