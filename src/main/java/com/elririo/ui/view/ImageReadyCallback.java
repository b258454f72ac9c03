/*
 * Counts onComplete calls from one LoaderImageView. After every expectedCount calls it hands the
 * batch to onLoaded and starts counting again.
 */
package com.elririo.ui.view;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Load listener that waits for a number of image loads of a LoaderImageView and then reports the
 * images that did load; a blank or failed load adds no image.
 */
public abstract class ImageReadyCallback implements LoadCompleteListener {

    private final int expectedCount;
    private final List<Bitmap> images = new ArrayList<Bitmap>();
    private int completedCount;
    private LoaderImageView view;

    public ImageReadyCallback(int expectedCount) {
        this.expectedCount = expectedCount;
    }

    /**
     * Must be called before any load completes, because onComplete reads the view without a null
     * check.
     */
    void attach(LoaderImageView loaderImageView) {
        view = loaderImageView;
    }

    @Override
    public void onComplete() {
        Bitmap image = view.getImage();
        // The no-image placeholder is compared by identity, so only that exact bitmap is skipped.
        if (image != null && image != view.getNoImageDrawable().getBitmap()) {
            images.add(image);
        }
        completedCount++;
        // With expectedCount 3 and one failed load, the third call reports two bitmaps and resets
        // the count to 0.
        if (completedCount >= expectedCount) {
            List<Bitmap> loaded = new ArrayList<Bitmap>(images);
            images.clear();
            completedCount = 0;
            onLoaded(view.getImageUrl(), loaded);
        }
    }

    protected abstract void onLoaded(String url, List<Bitmap> images);
}
