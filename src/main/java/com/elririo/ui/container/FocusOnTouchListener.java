/*
 * Gives focus to a touched view that lacks it and returns false, so the touch still reaches the
 * view's own handling, such as opening the spinner.
 */
package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {

    final CreateLoyaltyFragment2 container;

    FocusOnTouchListener(CreateLoyaltyFragment2 container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!view.hasFocus())
            view.requestFocusFromTouch();
        return false;
    }
}
