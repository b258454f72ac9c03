/*
 * Receives event groups from a PageEventsService result and shows them in a swipe list once the
 * surrounding container is idle. onSuccess stores the groups and then blocks its thread while
 * polling the container. After that it posts ShowEventsRunnable2 to the calling Activity's UI
 * thread, which calls showEvents only if the container still holds this view. onRefresh reports
 * the visible Event rows to TrackingManager. setCallingActivity must be called before any result
 * arrives, because both callbacks post through that Activity.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.elririo.model.Event;
import com.elririo.model.EventGroup;
import com.elririo.services.PageEventsService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.container.EventListAdapter;
import com.elririo.ui.container.SwipeListItemView;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.log.TrackingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads event groups from a PageEventsService callback and shows them once the container is ready.
 */
public class EventListView2 extends SwipeListItemView implements ResultListener
{
    /**
     * Used only to reach the UI thread from the service callbacks.
     */
    private Activity callingActivity;
    private List<EventGroup> events;
    private AdapterView.OnItemClickListener itemClickListener = new EventItemClickListener(this);
    
    public EventListView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnItemClickListener(itemClickListener);
    }
    
    /**
     * Only sets the empty-view message resource; no scrolling happens here.
     */
    final void scrollToPosition(int emptyViewMessageRes)
    {
        ViewUtils.setEmptyViewMessageRes(this, emptyViewMessageRes, false);
    }

    /**
     * Sleeps on the calling thread in 100 ms steps until the container is idle, for at most 51
     * steps (ms goes 5000, 4900, … 0, then -100), about 5.1 s. An interrupt skips the decrement,
     * so interrupted steps don't count toward the limit. The events are posted whether or not the
     * container became idle.
     */
    private void waitForContainerThenShow()
    {
        int ms = 5000;
        
        while (!getContainer().isIdle() && ms >= 0)
        {
            try
            {
                Thread.sleep(100);
                ms -= 100;
            }
            catch (InterruptedException e)
            {
                // Ignored
            }
        }
        callingActivity.runOnUiThread(new ShowEventsRunnable2(this));
    }
    
    /**
     * Builds a new adapter on every call; when no result has arrived yet, events is null and
     * nothing is shown.
     */
    final void showEvents()
    {
        if (events != null)
        {
            adapter = new EventListAdapter(getContext());
            adapter.setItems(events);
            setAdapter(adapter);
            scrollToPosition(StringResources.no_event);
        }
    }
    
    @Override
    protected void onRefresh()
    {
        // Walks the inclusive range of visible positions, for example 3 to 7 gives five lookups.
        // Only Event entries are kept, so the tracker is called only when at least one is visible.
        if (adapter.getCount() != 0)
        {
            List<Event> events = new ArrayList<Event>();
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            
            if (adapter != null)
            {
                Object item;
                
                while (first <= last)
                {
                    item = adapter.getItem(first);
                    
                    if (item != null && item instanceof Event)
                    {
                        Event e = (Event)item;
                        events.add(e);
                    }
                    
                    ++first;
                }

                if (events.size() > 0)
                {
                    TrackingManager.trackEvents(events);
                }
            }
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception ex)
    {
        // Only PageEventsService results are handled; callbacks from other requests are ignored.
        if (request instanceof PageEventsService)
        {
            callingActivity.runOnUiThread(new ShowNetworkErrorRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result)
    {
        if (request instanceof PageEventsService)
        {
            // Unchecked cast; the list is kept for showEvents, which runs later on the UI thread.
            events = (List<EventGroup>)result;
            waitForContainerThenShow();
        }
    }

    @Override
    public void onResult(ServiceRequest request, Object result)
    {
        // Intermediate results are treated exactly like a final success.
        onSuccess(request, result);
    }

    public void setCallingActivity(Activity activity)
    {
        callingActivity = activity;
    }
}
