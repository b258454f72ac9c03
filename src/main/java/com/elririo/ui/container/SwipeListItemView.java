/*
 * Refreshing list that acts as a swipe item inside a SwipeView: swiping is always on and dragging
 * off.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeListItemView extends AutoRefreshListView implements SwipeItem {

	protected BaseListAdapter adapter;

	/**
	 * Stays -1 until setIndex is called.
	 */
	private int index = -1;

	private SwipeView container;

	public SwipeListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isSwipeEnabled() {
		return true;
	}

	@Override
	public boolean isDragEnabled() {
		return false;
	}

	@Override
	public void onSwipeReset() {
		
	}

	public SwipeView getContainer() {
		return container;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public boolean isChildSwipeable() {
		return true;
	}

	/**
	 * Keeps the typed adapter for subclasses, then installs it on the list.
	 */
	public void setAdapter(BaseListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	public void setContainer(SwipeView container) {
		this.container = container;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
