/*
 * UI-thread step that shows an EventListView2's loaded events, but only while the view's container
 * still contains that view.
 */
package com.elririo.ui.view;

class ShowEventsRunnable2 implements Runnable
{
    final EventListView2 owner;

    ShowEventsRunnable2(EventListView2 v)
    {
        owner = v;
    }

    @Override
    public void run()
    {
        if (owner.getContainer().containsView(owner))
        {
            owner.showEvents();
        }
    }
}
