/*
 * Vertical scroll view that lets registered horizontally scrolling descendants keep sideways
 * drags. onInterceptTouchEvent records the down point, and once a move passes the touch slop it
 * locks the gesture to one direction. A vertical lock lets ScrollView intercept as usual; a
 * horizontal lock over a registered view keeps interception off. Both touch methods clear the lock
 * and the active pointer on up and cancel.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSwipeableScrollView extends ScrollView {

	private final Rect childRect = new Rect();
	private float downX;
	private float downY;
	private int touchSlop;
	/**
	 * Views registered through addHorizontalView or setHorizontalScrollView; only these can start
	 * a horizontal lock.
	 */
	private List<View> horizontalViews;

	/**
	 * 0 means no direction is locked yet; otherwise it holds Horizontal or Vertical.
	 */
	private int lockedDirection = 0;
	private int activePointerId = InvalidPointer;
	private VelocityTracker velocityTracker;

	private static final int Horizontal = 2;
	private static final int Vertical = 1;
	private static final int InvalidPointer = -1;

	public HorizontalSwipeableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public HorizontalSwipeableScrollView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private void onPointerUp(MotionEvent event) {
		final int action = event.getAction();
		// Pulls the index of the pointer that left out of the action bits.
		final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = event.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			// The down point moves to the remaining pointer, so later moves measure distance from
			// it rather than from where the first finger landed.
			downX = event.getX(newPointerIndex);
			downY = event.getY(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}
	
	private boolean isTouchOnChild(int x, int y) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// Only the first child is tested, and the touch coordinates are not shifted by the
			// scroll offset.
			if (y >= 0 + child.getTop()
					&& y < 0 + child.getBottom() && x >= child.getLeft()
					&& x < child.getRight()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Maps the view's rect into this scroll view's content coordinates and tests it against the
	 * visible window, from getScrollY to getScrollY plus homeBottom, widened by homeTop on both
	 * ends.
	 */
	private boolean isViewInBounds(View view, int homeTop, int homeBottom) {
		view.getDrawingRect(childRect);
		this.offsetDescendantRectToMyCoords(view, childRect);
		return childRect.bottom + homeTop >= getScrollY()
				&& childRect.top - homeTop <= getScrollY() + homeBottom;
	}

	private boolean isTouchOnHorizontalView(int x, int y) {
		if (horizontalViews != null && horizontalViews.size() > 0) {
			for (View v : horizontalViews) {
				if (isViewOutOfBounds(v)) {
					continue;
				}
				v.getDrawingRect(childRect);
				this.offsetDescendantRectToMyCoords(v, childRect);
				// Touch coordinates are relative to this view, so the scroll offset is added
				// before comparing them with the content rect.
				if (getScrollY() + y >= childRect.top
						&& getScrollY() + y < childRect.bottom && getScrollX() + x >= childRect.left
						&& getScrollX() + x < childRect.right) {
					return true;
				}
			}
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * Any vertical overlap with the visible area, including touching its edge, counts as in
	 * bounds; with scrollY 300 and height 800, a view spanning 1000 to 1200 is in bounds.
	 */
	private boolean isViewOutOfBounds(View v) {
		return !isViewInBounds(v, 0, getHeight());
	}
	
	public void addHorizontalView(View v) {
		if (horizontalViews == null) {
			horizontalViews = new ArrayList<View>();
		}
		if (!horizontalViews.contains(v)) {
			horizontalViews.add(v);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean skipHorizontal = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// Passing the down event to ScrollView keeps its own drag tracking in step.
			skipHorizontal = super.onInterceptTouchEvent(ev);
			final float x = ev.getX();
			final float y = ev.getY();
			// A down outside the child resets the lock but keeps the old down point and pointer
			// id.
			if (!isTouchOnChild((int) x, (int) y)) {
				lockedDirection = 0;
			} else {
				downX = x;
				downY = y;
				activePointerId = ev.getPointerId(0);
				lockedDirection = 0;
			}
			break;
		}
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			lockedDirection = 0;
			activePointerId = InvalidPointer;
			skipHorizontal = super.onInterceptTouchEvent(ev);
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			onPointerUp(ev);
			skipHorizontal = super.onInterceptTouchEvent(ev);
			break;
		}
		
		case MotionEvent.ACTION_MOVE: {
			final int activePointerId = this.activePointerId;
			if (activePointerId == InvalidPointer) {
				break;
			}

			final int pointerIndex = ev.findPointerIndex(activePointerId);
			final float x = ev.getX(pointerIndex);
			final float y = ev.getY(pointerIndex);
			final int xDiff = (int) Math.abs(x - this.downX);
			final int yDiff = (int) Math.abs(y - this.downY);
			final boolean xMoved = xDiff > touchSlop;
			final boolean yMoved = yDiff > touchSlop;

			if (lockedDirection == Vertical) {
				skipHorizontal = super.onInterceptTouchEvent(ev);
				break;
			}
			
			if (lockedDirection == Horizontal) {
				// The super call keeps ScrollView's tracking current, but its result is dropped so
				// the horizontal view keeps the gesture.
				super.onInterceptTouchEvent(ev);
				break;
			}
			
			// The vertical test below can override this on the same move. With slop 8, dx 12 and
			// dy 20 the lock ends up Vertical, while dx 12 and dy 5 over a registered view stays
			// Horizontal and returns false.
			if (xMoved && isTouchOnHorizontalView((int) x, (int) y)) {
				lockedDirection = Horizontal;
			}

			if (yMoved && yDiff > xDiff) {
				lockedDirection = Vertical;
				skipHorizontal = super.onInterceptTouchEvent(ev);
				
				break;
			}

			super.onInterceptTouchEvent(ev);
		}
		}

		return skipHorizontal;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// State is cleared here as well because, once ScrollView handles the gesture itself, the
		// up or cancel may not pass through onInterceptTouchEvent.
		boolean skipHorizontal = super.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.activePointerId = InvalidPointer;
			this.lockedDirection = 0;
			break;
		}
		return skipHorizontal;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so addHorizontalView and any outside
	 * changes act on the same list.
	 */
	public void setHorizontalScrollView(List<View> views) {
		this.horizontalViews = views;
	}

}
