/*
 * Calls the explorer activity's showValidation when the retry control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class ExplorerRetryClickListener implements View.OnClickListener {

    final ExplorerActivity activity;

    ExplorerRetryClickListener(ExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showValidation();
    }
}
