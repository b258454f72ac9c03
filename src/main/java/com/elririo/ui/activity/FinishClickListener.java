/*
 * Click handler that closes the archive screen it was created with.
 */
package com.elririo.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ArchiveActivity activity;

    FinishClickListener(ArchiveActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
