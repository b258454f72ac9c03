/*
 * Swipe handler for one inbox row. It scrolls the row open or closed and flips the adapter's
 * checked flag for that position, so a rebind shows the same state.
 */
package com.elririo.ui.container;

import android.widget.HorizontalScrollView;

import com.elririo.ui.view.SwipeListener;

public class ScrollStateListener implements SwipeListener {

	final MessageAdapter owner;

	private HorizontalScrollView scrollView;

	private int position;

	/**
	 * Scroll offset of the open state, taken from the item's scroll length.
	 */
	private int targetScroll;

	ScrollStateListener(MessageAdapter owner,
			HorizontalScrollView scrollView, int targetScroll, int position) {
		super();
		this.owner = owner;
		this.scrollView = scrollView;
		this.targetScroll = targetScroll;
		this.position = position;
	}

	@Override
	public void onSwipeLeft() {
		// The flag flips only when the row actually moves, so a repeated left swipe on an open row
		// changes nothing.
		if (scrollView.getScrollX() != targetScroll) {
			scrollView.smoothScrollTo(targetScroll, 0);
			owner.checked[position] = !owner.checked[position] ? true : false;
		}
	}

	@Override
	public void onSwipeRight() {
		if (scrollView.getScrollX() != 0) {
			scrollView.smoothScrollTo(0, 0);
			owner.checked[position] = !owner.checked[position] ? true : false;
		}
	}

	@Override
	public void onSwipeUp() {

	}

	@Override
	public void onSwipeDown() {

	}
}
