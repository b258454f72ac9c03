/*
 * Opens the photo gallery screen for a tapped album row, passing the album's id, size and name as
 * intent extras under the keys albumID, albumSize and albumName.
 */
package com.elririo.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Album;
import com.elririo.ui.activity.PhotoGalleryActivity;

import java.util.List;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumListView owner;

    final List albums;

    AlbumItemClickListener(AlbumListView owner, List albums) {
        this.owner = owner;
        this.albums = albums;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (albums != null) {
            // position indexes the list given at construction, which is the same list
            // AlbumListView hands to its adapter, so rows and albums line up; with a null list,
            // taps do nothing.
            Album album = (Album) albums.get(position);
            Intent intent = new Intent(owner.context, PhotoGalleryActivity.class);
            intent.putExtra("albumID", album.getAlbumId());
            intent.putExtra("albumSize", album.getSize());
            intent.putExtra("albumName", album.getName());
            owner.context.startActivity(intent);
        }
    }
}
