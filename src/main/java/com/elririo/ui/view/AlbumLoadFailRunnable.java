/*
 * Posted by AlbumListView.onFailure to the UI thread: shows the loading-failed message in the
 * album list's empty view and stops the title bar spinner if one exists.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class AlbumLoadFailRunnable implements Runnable {
    final AlbumListView owner;

    AlbumLoadFailRunnable(AlbumListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ViewUtils.setEmptyViewMessageRes(owner.albumList,
                StringResources.loading_fail, false);
        if (owner.titleBar != null) {
            owner.titleBar.hideLoading();
        }
    }
}
