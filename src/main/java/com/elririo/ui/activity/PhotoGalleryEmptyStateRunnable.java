/*
 * Runnable that switches PhotoGalleryActivity to its empty state. The count reads zero photos, the
 * loading spinner is hidden and the empty text says the album is not available.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

class PhotoGalleryEmptyStateRunnable implements Runnable {
    final PhotoGalleryActivity activity;

    PhotoGalleryEmptyStateRunnable(PhotoGalleryActivity photoGalleryActivity) {
        this.activity = photoGalleryActivity;
    }

    @Override
    public void run() {
        this.activity.photoCountView.setText(TextHelper.formatMessage(this.activity.getString(StringResources.howmany_photos), Integer.valueOf(0)));
        // INVISIBLE keeps the spinner's space, so the empty text does not shift.
        this.activity.emptyView.findViewById(ViewIds.empty_spinner).setVisibility(View.INVISIBLE);
        ((TextView) this.activity.emptyView.findViewById(ViewIds.empty_text)).setText(StringResources.album_not_available);
    }
}
