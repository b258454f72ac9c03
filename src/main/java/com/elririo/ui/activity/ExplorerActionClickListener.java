/*
 * Dismisses the explorer activity's top fragment when the action control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class ExplorerActionClickListener implements View.OnClickListener {

    final ExplorerActivity activity;

    ExplorerActionClickListener(ExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissTopFragment();
    }
}
