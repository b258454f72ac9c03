/*
 * Click handler that asks the archive screen to load its content again through its reload method.
 */
package com.elririo.ui.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final ArchiveActivity activity;

    RefreshClickListener(ArchiveActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reload();
    }
}
