/*
 * Closes the friends search screen on tap.
 */
package com.elririo.ui.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final SearchFriendsActivity2 activity;

    FinishOnClickListener(SearchFriendsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
