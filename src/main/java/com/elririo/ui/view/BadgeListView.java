/*
 * A refreshing list that, on each refresh, collects the Badge items currently on screen and logs
 * them through TrackingManager.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.elririo.model.Badge;
import com.elririo.ui.container.AutoRefreshListView;
import com.elririo.utils.log.TrackingManager;

import java.util.ArrayList;

public class BadgeListView extends AutoRefreshListView
{
    public BadgeListView(Context context)
    {
        super(context);
    }

    public BadgeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
	protected void onRefresh() 
    {
		ListAdapter adapter = this.getAdapter();
		if (adapter != null)
		{
		    // An empty adapter logs nothing.
		    if (adapter.getCount() != 0)
            { 
        		ArrayList<Badge> badges = new ArrayList<Badge>();
        		int start = this.getFirstVisiblePosition();
        		int end = this.getLastVisiblePosition();
        		
        		if (adapter != null)
        		{
            		// Visible positions run first to last inclusive, so a screen showing rows 3 to
            		// 7 checks 5 items; non-Badge items are skipped, and nothing is logged if none
            		// remain.
            		for (int i = start; i <= end; i++)
            		{
            		    Object item = adapter.getItem(i);
            		    if (item != null && item instanceof Badge)
                        {
            		        badges.add((Badge)item);
            		    }
            		}
            		
            		if (badges.size() > 0)
            		{
            		    TrackingManager.logBadges(badges);
            		}
        		}
            }
		}
	}
}
