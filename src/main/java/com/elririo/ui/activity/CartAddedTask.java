/*
 * Runs on the UI thread after a cart callback. It shows a short "Added." toast, plays an exit
 * animation on the product image and refreshes the badge on the cart icon.
 */
package com.elririo.ui.activity;

import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.elririo.ui.AnimationResources;
import com.elririo.utils.CartBadgeUpdater;

class CartAddedTask implements Runnable {
	/**
	 * The activity is reached through the listener, so the task keeps no reference of its own.
	 */
	final CartActionListener listener;
	
	/**
	 * Constructor.
	 * @param listener	CartActionListener.
	 */
	CartAddedTask(final CartActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Toast.makeText(listener.activity, "Added.", Toast.LENGTH_SHORT).show();
		listener.activity.imageSwipeView.startAnimation(AnimationUtils.loadAnimation(listener.activity, AnimationResources.activity_scale_right_top_exit));
		CartBadgeUpdater.updateCartBadge(listener.activity, listener.activity.cartIcon);
	}
}
