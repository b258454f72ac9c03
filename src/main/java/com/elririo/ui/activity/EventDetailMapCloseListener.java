/*
 * Closes the event map screen by finishing its activity when the close control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class EventDetailMapCloseListener implements View.OnClickListener {

    final EventDetailMapActivity activity;

    EventDetailMapCloseListener(EventDetailMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
