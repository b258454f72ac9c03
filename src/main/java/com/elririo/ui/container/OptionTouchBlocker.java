/*
 * Consumes every touch on the view it is attached to, so no touch reaches that view's own
 * handling.
 */
package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

class OptionTouchBlocker implements View.OnTouchListener {
    final ShopOptionFilterFragment fragment;

    OptionTouchBlocker(ShopOptionFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Returning true marks the event as handled.
        return true;
    }
}
