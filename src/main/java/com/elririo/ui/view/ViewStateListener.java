package com.elririo.ui.view;

/**
 * This interface is used to process state changes in the view.
 *
 */
public interface ViewStateListener
{
    /**
     * Called to reload the view's state.
     */
    public void onStateRefresh();

    /**
     * Called to clear the view's state.
     */
    public void onStateReset();
}
