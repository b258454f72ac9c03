/*
 * Reports each scroll change of this ScrollView to an optional BoundsChangeListener, passing the
 * new and old positions after the superclass has handled the change.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private BoundsChangeListener scrollChangedListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);

		// With no listener set, scrolling works as usual. setOnScrollChangedListener replaces any
		// earlier listener, and null removes it.
		if (scrollChangedListener != null)
			scrollChangedListener.onBoundsChanged(newX, newY, oldX, oldY);
	}

	public void setOnScrollChangedListener(BoundsChangeListener listener) {
		this.scrollChangedListener = listener;
	}
}
