package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the soft keyboard on any touch of the view it is set on. It returns true, which consumes
 * the event so the touch goes no further.
 */
class KeyboardDismissTouchListener implements View.OnTouchListener {
    final NextStepFragment outer;

    KeyboardDismissTouchListener(NextStepFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        outer.hideKeyboard();
        return true;
    }
}
