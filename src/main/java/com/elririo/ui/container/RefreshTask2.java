/*
 * One-shot TimerTask that calls the list's onRefresh on the Timer's background thread.
 */
package com.elririo.ui.container;

import java.util.TimerTask;

class RefreshTask2 extends TimerTask
{
    final AutoRefreshListView owner;

    RefreshTask2(AutoRefreshListView owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.onRefresh();
    }
}
