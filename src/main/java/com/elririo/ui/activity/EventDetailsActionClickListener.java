/*
 * Reloads the event on the event details screen when the action control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class EventDetailsActionClickListener implements View.OnClickListener {

    final EventDetailsActivity activity;

    EventDetailsActionClickListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reloadEvent();
    }
}
