package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true swallows every touch so it never reaches views behind the fragment.
 */
class ConsumeTouchListener implements View.OnTouchListener {
	final LoginFragment owner;
	ConsumeTouchListener(LoginFragment loginFragment) {
		owner = loginFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
