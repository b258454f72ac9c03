/*
 * Click listener that sends a toolbar click in PhotoGalleryActivity to onBackPressed, with the
 * same effect as the back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class PhotoGalleryToolbarBackListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    PhotoGalleryToolbarBackListener(PhotoGalleryActivity photoGalleryActivity) {
        this.activity = photoGalleryActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
