/*
 * Lists the upcoming events of the first page known to AppStateManager under a title bar and opens
 * a details screen for a tapped event. initView builds the list and adapter once and starts a load
 * with the cache allowed; doRefresh reloads with the cache bypassed. The events service may answer
 * through onResult, onSuccess or onFailure, and each of these posts a runnable to the activity's
 * UI thread. There the groups are filtered down to those starting after now and fed to the shared
 * adapter. onSuccess and onFailure also clear loadTask, and their runnables update the empty-view
 * message and stop the spinner; onResult only refreshes the rows.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Event;
import com.elririo.model.EventGroup;
import com.elririo.model.Page;
import com.elririo.services.BaseListService;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PageEventsService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.EventDetailsActivity;
import com.elririo.ui.container.EventListAdapter;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventListView extends SocialPageView implements
        AdapterView.OnItemClickListener, ResultListener {

    private PageEventsService loadTask;

    EventListView2 listView;

    EventListAdapter adapter;

    public EventListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Keeps the groups whose first event starts strictly after the calendar's current time. A
     * group with a null start time is dropped, and each group needs at least one event, or get(0)
     * throws. Example: with now at 10:00, groups starting at 09:00 and 10:00 are dropped and one
     * starting at 10:01 is kept. Input order is preserved.
     */
    List<EventGroup> filterUpcomingEvents(Calendar calendar,
            List<EventGroup> events) {
        List<EventGroup> result = new ArrayList<EventGroup>();
        Date today = calendar.getTime();
        for (EventGroup group : events) {
            Date startTime = group.getEvents().get(0).getStartTime();
            if ((startTime != null) && startTime.after(today)) {
                result.add(group);
            }
        }
        return result;
    }

    private void loadEvents(boolean refresh) {
        ViewUtils.setEmptyViewMessageRes(listView,
                StringResources.loading_content, true);
        // The pending request is cancelled and forgotten before a new one is made, so loadTask
        // only ever holds the newest request.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        loadTask = ServiceFactory.getInstance().createPageEventsService();
        ((BaseHttpService) loadTask).setCallback(this);
        // A refresh forces a fetch with the cache off, while the initial load allows cached data.
        loadTask.setForceRefresh(refresh);
        loadTask.setSilent(true);
        ((BaseListService) loadTask).setPage(AppStateManager.getInstance().getAllPages().get(0));
        loadTask.setUseCache(!refresh);
        loadTask.start();
        if (titleBar != null) {
            titleBar.showLoading();
        }
    }

    @Override
    protected void doRefresh() {
        loadEvents(true);
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        if (request instanceof PageEventsService) {
            loadTask = null;
            ((Activity) context)
                    .runOnUiThread(new EventLoadFailRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object data) {
        if (request instanceof PageEventsService) {
            loadTask = null;
            ((Activity) context).runOnUiThread(new ShowEventsRunnable(this,
                    data));
        }
    }

    /**
     * Unlike onSuccess, this keeps loadTask and leaves the spinner and empty-view text alone, only
     * swapping the adapter's rows.
     */
    @Override
    public void onResult(ServiceRequest request, Object data) {
        if (request instanceof PageEventsService) {
            ((Activity) context).runOnUiThread(new RefreshEventsRunnable(this,
                    data));
        }
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        this.setOrientation(VERTICAL);
        inflater.inflate(Layout2.unify_title_bar, this);
        listView = new EventListView2(context, null);
        LayoutParams listParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        listView.setLayoutParams(listParams);
        listView.setCacheColorHint(getResources().getColor(
                android.R.color.transparent));
        listView.setDrawSelectorOnTop(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(getResources().getColor(
                android.R.color.background_light));
        this.addView(listView);
        inflater.inflate(Layout2.loading, this);
        setupTitlebar(this);
        adapter = new EventListAdapter(context);
        listView.setCallingActivity((Activity) context);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(ViewIds.empty_view));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        loadEvents(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The cast requires the adapter's item at this position to be an Event.
        Event event = (Event) adapter.getItem(position);
        TrackingManager.trackEvent(event);
        Intent intent = new Intent(context, EventDetailsActivity.class);
        // Passing the Event as an extra compiles only because it is Serializable or Parcelable,
        // which are the object types putExtra accepts.
        intent.putExtra("event", event);
        context.startActivity(intent);
    }
}
