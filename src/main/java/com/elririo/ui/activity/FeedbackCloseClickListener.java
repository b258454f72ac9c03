/*
 * Closes the feedback screen by finishing the activity when the close control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class FeedbackCloseClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackCloseClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
