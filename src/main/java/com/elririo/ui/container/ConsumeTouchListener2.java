/*
 * Touch listener that reports every event as handled, so touches on the view it is set on stop
 * there.
 */
package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener2 implements View.OnTouchListener {
	final StoreListFragment owner;
	
	ConsumeTouchListener2(StoreListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
