/*
 * Closes the event details screen by finishing the activity when the close control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class EventDetailsCloseListener implements View.OnClickListener {

    final EventDetailsActivity activity;

    EventDetailsCloseListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
