/*
 * List that, on each auto refresh, sends the gift card orders currently on screen to tracking.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.elririo.model.store.Order;
import com.elririo.ui.container.AutoRefreshListView;
import com.elririo.utils.log.TrackingManager;

import java.util.ArrayList;

public class GiftCardListView extends AutoRefreshListView {

	public GiftCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftCardListView(Context context) {
		super(context);
	}

	/**
	 * Collects the Order items from the first to the last visible position, capped by the
	 * adapter's count, and skips nulls and other item types. A missing or empty adapter, or a pass
	 * that finds no orders, logs nothing. For example, with positions 3 to 7 visible and 6 items,
	 * positions 3 to 5 are checked.
	 */
	@Override
	protected void onRefresh() {
		// get the set of currently visible items
    	ListAdapter adapter = getAdapter();
    	if (adapter == null || adapter.getCount() == 0) {
    		return;
    	}
    	
    	ArrayList<Order> refreshItems = new ArrayList<Order>();
    	
    	int firstVisablePosition = getFirstVisiblePosition();
    	int lastVisiblePosition = getLastVisiblePosition();
 
        if (adapter != null){
            for (int position = firstVisablePosition; position < adapter.getCount() && position <= lastVisiblePosition; position ++){
        		Object objItem = adapter.getItem(position);
        		if (objItem == null) continue;
        		if (objItem  instanceof Order) {
        			Order order = (Order) objItem;
        			refreshItems.add(order);
        		}
            }
            if (refreshItems.size() > 0){
            	TrackingManager.logGiftCardOrders(refreshItems);
            }
        }
	}
}
