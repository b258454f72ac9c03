/*
 * Flips the cart screen between its front and back panels in answer to horizontal swipes. Vertical
 * swipes are ignored.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.elririo.ui.AnimationResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.SwipeListener;

class ShoppingCartFlipperController implements SwipeListener {
	final ShoppingCartActivity activity;
	private Context context;
	private ViewFlipper flipper;
	/**
	 * Both panels are looked up once in the constructor, and their visibility decides which swipes
	 * take effect.
	 */
	private View front;
	private View back;

	public ShoppingCartFlipperController(ShoppingCartActivity activity, Context context, ViewFlipper flipper) {
		this.activity = activity;
		this.context = context;
		this.flipper = flipper;
		this.front = flipper.findViewById(ViewIds.front);
		this.back = flipper.findViewById(ViewIds.back);
	}

	@Override
	public void onSwipeLeft() {
		// A left swipe moves forward only while the back panel is hidden, using right-in and
		// left-out slides.
		if (back.getVisibility() != View.VISIBLE) {
			flipper.setInAnimation(context, AnimationResources.slide_right_in);
			flipper.setOutAnimation(context, AnimationResources.slide_left_out);
			flipper.showNext();
		}
	}

	@Override
	public void onSwipeUp() {

	}

	@Override
	public void onSwipeRight() {
		if (front.getVisibility() != View.VISIBLE) {
			flipper.setInAnimation(context, AnimationResources.slide_left_in);
			flipper.setOutAnimation(context, AnimationResources.slide_right_out);
			// showNext is used here as well, so returning to the front relies on the flipper
			// wrapping past its last child, as it does with exactly two children.
			flipper.showNext();
		}
	}

	@Override
	public void onSwipeDown() {

	}
}
