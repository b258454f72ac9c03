/*
 * Loads a preview image, trying a thumbnail URL first and keeping a full-size URL as a fallback.
 * setImagePaths picks the URL, uses the cache when it can and otherwise starts a request;
 * onFailure posts a PreviewRetryTask to the UI thread when a fallback exists that differs from the
 * failed URL, and any other failure goes to the base class handling.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.elririo.services.ImageRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.TextHelper;

public class PreviewLoaderImageView extends LoaderImageView {

    /**
     * Set only when a thumbnail is given; comparing it with the failed request's URL sends a
     * failure on the fallback URL itself to the base handling, so retries stop.
     */
    String fallbackPath;

    public PreviewLoaderImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public PreviewLoaderImageView(Context context, String photoPath) {
        super(context, photoPath);
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        /* Try fallback path */
        if (TextHelper.isNotBlank(fallbackPath)
                && TextHelper.notEqualsNullSafe(fallbackPath, ((ImageRequest) request).getImageUrl())) {
            ((Activity) context).runOnUiThread(new PreviewRetryTask(this));
        } else {
            /* fallback path is not used */
            super.onFailure(request, exception);
        }
    }

    /**
     * Any request in flight is cancelled first. When only the full-size path is given,
     * fallbackPath is cleared, so no retry is made on failure.
     */
    public void setImagePaths(String thumbnailAlbumPath, String fullsizeAlbumPath) {
        cancelRequest();
        if(TextHelper.isBlank(thumbnailAlbumPath) && TextHelper.isBlank(fullsizeAlbumPath)) {
            showNoImage();
        } else {
            if (TextHelper.isNotBlank(thumbnailAlbumPath)) {
                imageUrl = thumbnailAlbumPath;
                fallbackPath = fullsizeAlbumPath;
                if (!loadFromCache(imageUrl)) {
                    startRequest();
                }
            } else if (TextHelper.isNotBlank(fullsizeAlbumPath)) {
                imageUrl = fullsizeAlbumPath;
                fallbackPath = null;
                if (!loadFromCache(imageUrl)) {
                    startRequest();
                }
            }
        }
    }
}
