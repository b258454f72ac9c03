/*
 * Shows the feedback-failure string as a long toast when run, using the application context rather
 * than the activity itself.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

class FeedbackFailToastRunnable implements Runnable {

    final FeedbackActivity activity;

    FeedbackFailToastRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(),
                StringResources.feedback_fail,
                Toast.LENGTH_LONG)
                .show();
    }
}
