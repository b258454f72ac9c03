/*
 * Marks the gallery's newly selected item view as selected; a null view is skipped, and losing the
 * selection does nothing.
 */
package com.elririo.ui.view;

import android.view.View;
import android.widget.AdapterView;

class PhotoPlayerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PhotoPlayerView playerView;

    PhotoPlayerItemSelectedListener(PhotoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            view.setSelected(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
