/*
 * Rebuilds the media list first and then refreshes the title bar.
 */
package com.elririo.ui.activity;

class MediaListRefresher implements Runnable {


    MediaListRefresher(StoreMediaListActivity storeMediaListActivity) {
        activity = storeMediaListActivity;
    }

    @Override
    public void run() {
        activity.initList();
        activity.titleBar.refresh();
    }
    final StoreMediaListActivity activity;
}
