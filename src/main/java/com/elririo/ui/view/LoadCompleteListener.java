package com.elririo.ui.view;

/**
 * Notified after each image load attempt, whether it succeeded or failed.
 */
public interface LoadCompleteListener
{
    /*
     * Called whenever the image has been loaded
     */
    public void onComplete();
}
