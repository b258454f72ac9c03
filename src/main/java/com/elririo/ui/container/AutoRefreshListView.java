/*
 * Refresh requests are debounced through one shared Timer. First layout, scrolling coming to rest
 * (through ScrollIdleListener) and adapter data changes (through AdapterChangeObserver) all call
 * scheduleRefresh, which cancels the pending RefreshTask2 and queues a new one. The observer is
 * registered in setAdapter or onAttachedToWindow and dropped on detach or adapter swap. Subclasses
 * override onRefresh, which runs on the Timer's background thread, not the UI thread.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ListView that schedules a delayed onRefresh after its first layout, when scrolling stops and when the adapter's data changes
 */
public class AutoRefreshListView extends ListView
{
    /**
     * Set on the first onLayout, so later layouts never trigger a refresh by themselves.
     */
    private boolean laidOut = false;
    private AdapterChangeObserver observer;
    /**
     * Static, so every list shares one Timer thread, and their tasks run one after another on it.
     */
    private static Timer refreshTimer = new Timer();
    /**
     * The task most recently scheduled, kept so the next request can cancel it.
     */
    private TimerTask refreshTask;

    public AutoRefreshListView(Context context)
    {
        super(context);
        initScrollListener();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScrollListener();
    }

    private void initScrollListener()
    {
        setOnScrollListener(new ScrollIdleListener(this));
    }

    /**
     * Runs on the Timer thread, so overrides must post any view work to the UI thread.
     */
    protected void onRefresh()
    {}

    /**
     * Schedules onRefresh to run after one second, cancelling any pending run
     */
    public void scheduleRefresh()
    {
        // Cancelling before replacing collapses a burst into one run: calls at 0 ms and 600 ms
        // give a single onRefresh at about 1600 ms.
        if(refreshTask != null)
            refreshTask.cancel();

        // A TimerTask can be scheduled only once, so each request needs a new instance.
        refreshTask = new RefreshTask2(this);
        refreshTimer.schedule(refreshTask, 1000);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restores the observer after a detach removed it; the null check skips it when setAdapter
        // already registered one.
        if(getAdapter() != null && observer == null)
        {
            observer = new AdapterChangeObserver(this);
            getAdapter().registerDataSetObserver(observer);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Removing the observer on detach stops adapter changes from scheduling refreshes for a
        // list that is off screen.
        if(getAdapter() != null && observer != null)
        {
            getAdapter().unregisterDataSetObserver(observer);
            observer = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if(!laidOut)
        {
            scheduleRefresh();
            laidOut = true;
        }

        super.onLayout(changed, l, t, r, b);
    }

    //While scrolled above the top, a downward delta is limited so the scroll position stops at zero
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
    {
        // Example: at scrollY -30 a delta of 50 is cut to 30, so the scroll lands at 0 instead of
        // 20.
        if (scrollY < 0 && deltaY > 0 && deltaY > -scrollY)
        {
            deltaY = -scrollY;
        }

        // Below Gingerbread the super call is skipped and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // The old adapter's observer must be removed before super replaces the adapter, because
        // getAdapter returns the new one afterwards.
        if(getAdapter() != null)
        {
            if(observer != null)
            {
                getAdapter().unregisterDataSetObserver(observer);
                observer = null;
            }
        }

        super.setAdapter(adapter);

        if(getAdapter() != null)
        {
            observer = new AdapterChangeObserver(this);
            getAdapter().registerDataSetObserver(observer);
        }
    }
}
