/*
 * Resets the coupon field's text color to black whenever the field is touched.
 */
package com.elririo.ui.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class CouponTouchListener implements View.OnTouchListener {
	final ShoppingCheckoutActivity activity;

	CouponTouchListener(ShoppingCheckoutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.couponCodeEdit.setTextColor(Color.BLACK);
		// Returning false leaves the event unconsumed, so the field still handles the touch
		// normally, such as taking focus and placing the cursor.
		return false;
	}
}
