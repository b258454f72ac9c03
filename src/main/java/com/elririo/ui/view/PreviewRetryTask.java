/*
 * Retries an image load with the view's fallback path. The path becomes the image URL and is tried
 * from the cache first, and startRequest runs only on a cache miss.
 */
package com.elririo.ui.view;

class PreviewRetryTask implements Runnable {
    final PreviewLoaderImageView view;

    PreviewRetryTask(PreviewLoaderImageView previewLoaderImageView) {
        this.view = previewLoaderImageView;
    }

    @Override
    public void run() {
        view.imageUrl = view.fallbackPath;
        if (!view.loadFromCache(view.imageUrl)) {
            view.startRequest();
        }
    }
}
