/*
 * Fires the view's long click once SwipeTouchListener's delay ends, only if the touch is still a
 * press, and records whether the click was consumed.
 */
package com.elririo.ui.view;

import android.view.View;

class LongPressRunnable implements Runnable {

	final View view;
	final SwipeTouchListener touchListener;
	LongPressRunnable(SwipeTouchListener listener, View targetView) {
		this.touchListener = listener;
		this.view = targetView;
	}

	@Override
	public void run() {
		// still pressed
		if(touchListener.touchState == 1){
			touchListener.longPressed = view.performLongClick();
		}
	}

}
