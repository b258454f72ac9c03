/*
 * Posted by AlbumListView.onSuccess to the UI thread: casts the service result to a list of
 * albums, rebuilds the list through setupView, then stops the title bar spinner.
 */
package com.elririo.ui.view;

import com.elririo.model.Album;

import java.util.List;

class AlbumSetupRunnable implements Runnable {
    final AlbumListView owner;

    final Object result;

    AlbumSetupRunnable(AlbumListView owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.setupView((List<Album>) result);
        if (owner.titleBar != null) {
            owner.titleBar.hideLoading();
        }
    }
}
