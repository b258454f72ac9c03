package com.elririo.ui.view;

import com.elririo.ui.StringResources;

/**
 * Shows the network error in the owning list view when it is the current view
 * of its container
 *
 */
class ShowNetworkErrorRunnable implements Runnable
{

    /**
     * The list view that owns the container check and the scroll target.
     */
    ShowNetworkErrorRunnable(EventListView2 eventlistview2)
    {
        owner = eventlistview2;
    }

    @Override
    public void run()
    {
        // The message is skipped when the list is not the container's current view.
        if(owner.getContainer().containsView(owner))
            owner.scrollToPosition(StringResources.network_error);
    }
    final EventListView2 owner;

}
