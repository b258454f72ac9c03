/*
 * Click listener that sends a button click in PhotoGalleryActivity to onBackPressed, with the same
 * effect as the back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class PhotoGalleryButtonBackListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    PhotoGalleryButtonBackListener(PhotoGalleryActivity photoGalleryActivity) {
        this.activity = photoGalleryActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
