/*
 * Contract for list items that report swipe and drag support, an index and a reset hook.
 */
package com.elririo.ui.container;

public interface SwipeItem {

	boolean isSwipeEnabled();
	boolean isDragEnabled();
	void onSwipeReset();
	
	int getIndex();
	boolean isChildSwipeable();
}
