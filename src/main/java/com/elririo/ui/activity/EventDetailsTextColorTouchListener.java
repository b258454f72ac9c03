package com.elririo.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener that resets the text colour and lets the touch pass through.
 */
class EventDetailsTextColorTouchListener implements View.OnTouchListener {

    final EventDetailsActivity activity;

    EventDetailsTextColorTouchListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    // Re-applies the current text colour on touch; the touch itself is not consumed.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final TextView v = (TextView) view;
        v.setTextColor(v.getCurrentTextColor());
        return false;
    }
}
