package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

// Make sure whenever we touch an editfield we also get focus.
class FocusTouchListener implements View.OnTouchListener {
	CreateAccountFragment host;

    FocusTouchListener(CreateAccountFragment host) {
        this.host = host;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
            if (!v.hasFocus())
                    v.requestFocusFromTouch();
            // Returns false so the field still handles the touch itself, for example to place the
            // cursor.
            return false;
	}
}
