/*
 * Callbacks SwipeTouchListener calls for each swipe direction it detects and has enabled.
 */
package com.elririo.ui.view;

public interface SwipeListener {

	public void onSwipeLeft();

	public void onSwipeRight();

	public void onSwipeDown();

	public void onSwipeUp();

}
