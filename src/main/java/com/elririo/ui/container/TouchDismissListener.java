/*
 * Returns true for every touch, so the view it is attached to consumes the event and the event is
 * not passed on.
 */
package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

    final CreateLoyaltyFragment2 container;

    TouchDismissListener(CreateLoyaltyFragment2 container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
