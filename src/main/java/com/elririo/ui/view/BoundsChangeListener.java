package com.elririo.ui.view;

/**
 * Receives bounds changes of a view.
 * 
 */
public interface BoundsChangeListener
{
    /**
     * Receives the new edges of the view in pixels.
     */
    public void onBoundsChanged(int left, int top, int right, int bottom);
}
