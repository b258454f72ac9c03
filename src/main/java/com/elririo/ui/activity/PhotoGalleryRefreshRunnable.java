/*
 * Runnable that updates PhotoGalleryActivity's grid data and then calls selectInitialMedia, in
 * that order.
 */
package com.elririo.ui.activity;

class PhotoGalleryRefreshRunnable implements Runnable {
    final PhotoGalleryActivity activity;

    PhotoGalleryRefreshRunnable(PhotoGalleryActivity photoGalleryActivity) {
        this.activity = photoGalleryActivity;
    }

    @Override
    public void run() {
        this.activity.updateGridData();
        this.activity.selectInitialMedia();
    }
}
