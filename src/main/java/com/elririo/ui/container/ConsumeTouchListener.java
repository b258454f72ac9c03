package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns true for every event, so touches stop at the view it is attached to.
 */
class ConsumeTouchListener implements View.OnTouchListener {

    final LoyaltyFormFragment fragment;

    ConsumeTouchListener(LoyaltyFormFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
