/*
 * Forwards each adapter data-change notification to its list, which then schedules a refresh one
 * second later.
 */
package com.elririo.ui.container;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver
{
    final AutoRefreshListView list;

    AdapterChangeObserver(AutoRefreshListView list)
    {
        this.list = list;
    }

    public void onChanged()
    {
        super.onChanged();
        list.scheduleRefresh();
    }
}
