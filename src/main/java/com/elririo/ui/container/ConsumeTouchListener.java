package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns true for every event, so touches stop at the view it is attached to and never reach
 * views behind the fragment.
 */
class ConsumeTouchListener implements View.OnTouchListener {

    final LoyaltyFormFragment fragment;
    final LoginFragment owner;

    ConsumeTouchListener(LoyaltyFormFragment fragment) {
        this.fragment = fragment;
        this.owner = null;
    }

    ConsumeTouchListener(LoginFragment loginFragment) {
        owner = loginFragment;
        this.fragment = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
