package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view which moves between the children of its first
 * child view group and snaps to a child when the user lets go.
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

	/** Indicates a child view is in the process of being dragged */
	private static final int TOUCH_STATE_DRAGGING = 1;
	/** Indicates the view is not in the process of a touch-based drag */
	private static final int TOUCH_STATE_REST = 0;

	/**
	 * Array of all child views
	 */
	private View[] childViews;
	/**
	 * Listener which decides whether touch events are handled and is told when
	 * a drag moves or ends
	 */
	private SwipeGestureListener scrollListener;

	/**
	 * The index of the child view which is currently displayed.
	 */
	private int currentDisplayedChild = 1;

	/**
	 * The index of the child whose right edge limits scrolling
	 */
	private int maximumVisibleChild;

	/**
	 * The current view which has focus in the hierarchy
	 */
	private View focusedChild;

	/**
	 * State variable, states one of the TOUCH_STATE_* values.
	 */
	private int touchState;
	private boolean isDragging = false;

	private int maxFlingVelocity;
	private float lastTouchX;
	private float lastTouchY;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private int scrollThreshold;
	private Handler handler;
	private int lastDeltaX = 0;

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScrollState();
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollState();
	}

	public NavigationHorizontalScrollView(Context context) {
		super(context);
		initScrollState();
	}

	/**
	 * Scroll to the child view which makes the best fit for the scroll position
	 * and scroll velocity when the user 'lets go'.
	 * 
	 * @param velocityX
	 *            the velocity of the final part of the scroll
	 * @param lastDelta
	 *            the movement delta for the last movement
	 */
	private void snapToChild(int velocityX, float lastDelta) {
		// Both directions stay allowed unless the fling is fast (over 1000 px/s) or the last drag
		// step agrees with the velocity sign. Negative velocity means the finger moved left, so
		// only moving to the next child is allowed.
		boolean fromLeft = true;
		boolean fromRight = true;

		if (velocityX < -1000 || velocityX < 0 && lastDelta < 0) {
			fromLeft = false;
			fromRight = true;
		} else if (velocityX > 1000 || velocityX > 0 && lastDelta > 0) {
			fromLeft = true;
			fromRight = false;
		}

		int currentScroll = getScrollX();
		int pageShift = getChildOffset(currentDisplayedChild);

		// The view has scrolled past the current child's left edge, so it may advance. The
		// threshold is compared with the distance past pageShift, not the absolute scroll
		// position.
		if (currentScroll >= pageShift) {  
			{
				if (fromRight && (currentScroll - pageShift > scrollThreshold)) {
					scrollToChild(currentDisplayedChild + 1);
				} else {
					scrollToChild(currentDisplayedChild);
				}
			}
	
		} else {
			// Going back needs a distance of at least scrollThreshold behind the current child's
			// offset. For example, with pageShift 720, scroll 500 and threshold 200, the distance
			// is 220, which is enough to go back.
			if (fromLeft && pageShift - currentScroll >= scrollThreshold) {
				scrollToChild(currentDisplayedChild - 1);
			} else {
				scrollToChild(currentDisplayedChild);
			}
		}
	}

	/**
	 * Determine whether the view can handle the given touch event. If there is
	 * a ScrollListener defined, it decides whether the given event is allowed;
	 * otherwise every event is handled.
	 * <p>
	 * 
	 * @param event
	 *            the touch event
	 * @param x
	 *            the x position of the original touch event
	 * 
	 * @return whether any attached ScrollListener allows a scroll event
	 */
	private boolean shouldHandleTouch(MotionEvent event, float x) {
		if (scrollListener != null) {
			return scrollListener.onSwipe(event, x);
		}
		return true;
	}

	/**
	 * Base method used by the constructors to set up the initial scroll state
	 */
	private void initScrollState() {
		// Starts at 1, not 0, so the initial page is the second child.
		currentDisplayedChild = 1;
		touchState = TOUCH_STATE_REST;

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Scroll to one of the views within this scroll.
	 * 
	 * @param which
	 *            the position of the child view
	 */
	private void scrollToChild(int which) {   
		// The move is relative to the current scroll. The index is stored before the animation
		// ends, and it is not clamped.
		smoothScrollBy(getChildOffset(which) - getScrollX(), 0);
		currentDisplayedChild = which;
		invalidate();
	}

	/**
	 * Get the child view at a given position
	 * 
	 * @param which
	 *            the position of the child view
	 * @return the child view, or null if the position is out of range
	 */
	public View getChild(int which) {
		// Negative indexes and indexes past the end both give null.
		if ((childViews == null) || (childViews.length - 1 < which)
				|| (which < 0)) {
			return null;
		}

		return childViews[which];
	}

	public void initChildViews() {
		// The first child must be a ViewGroup; its children are the pages. Every page is hidden
		// here.
		ViewGroup linearLayout = (ViewGroup) getChildAt(0);

		// maximumVisibleChild becomes the count, which is one past the last valid index.
		maximumVisibleChild = linearLayout.getChildCount();
		childViews = new View[maximumVisibleChild];
		View child;
		for (int i = 0; i < maximumVisibleChild; i++) {
			child = linearLayout.getChildAt(i);
			childViews[i] = child;
			child.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Get the number of pixels between the left edge of the view at the far
	 * left and the left edge of a given view.
	 * 
	 * @param which
	 *            the view position
	 * @return the offset in pixels
	 */
	public int getChildOffset(int which) {
		int result = 0;
		// An index past the last child gives 0, not the total width. Widths are measured widths,
		// so this is only meaningful after measuring.
		if (getChildNumber() - 1 < which) {
			return result;
		}

		for (int i = 0; i < which; i++) {
			result += getChild(i).getMeasuredWidth();
		}
		return result;
	}

	/**
	 * Only lets the default implementation compute a scroll delta when the
	 * focused view is one of the child views or no view has focus; otherwise
	 * no scroll is requested.
	 * 
	 * @param rect
	 *            the rectangle in the child to calculate scroll offset of
	 * @return the scroll delta, or 0 when the focused view is not a child view
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// childViews must have been set by initChildViews first, or this loop throws a
		// NullPointerException.
		for (View view : childViews) {
			if (view == focusedChild) {
				return super.computeScrollDeltaToGetChildRectOnScreen(rect);
			}
		}
		if (focusedChild == null) {
			return super.computeScrollDeltaToGetChildRectOnScreen(rect);
		}
		return 0;
	}

	/**
	 * Gets the number of child views within this view
	 * 
	 * @return the number of child views
	 */
	public int getChildNumber() {
		if ((childViews == null) || (childViews.length < 1)) {
			return 0;
		}
		return childViews.length;
	}

	public int getCurrentDisplayedChild() {
		return currentDisplayedChild;
	}

	@Override
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	/**
	 * Used to determine whether to intercept a touch event. Only a drag that
	 * is already in progress is intercepted, and nothing is intercepted when
	 * the scroll listener rejects the event.
	 * 
	 * @param ev
	 *            the Motion Event being considered
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// ACTION_MOVE only intercepts when a drag is already in progress. A move that first
		// crosses the slop only marks the drag and returns false, so the following move is the one
		// that gets intercepted.
		boolean result = true;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			isDragging = false;
			touchState = TOUCH_STATE_REST;
			lastDeltaX = 0;

			lastTouchY = ev.getY();
			lastTouchX = ev.getX();

			isDragging = false;
			result = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (touchState == TOUCH_STATE_DRAGGING) {
				// existing drag; intercept the event
				break;
			}
			// No constant names state 2. It blocks interception for the rest of the gesture.
			if (touchState == 2) {
				result = false;
				break;
			}
			boolean isDraggedHorizontally = (int) Math.abs(ev.getX()
					- lastTouchX) > touchSlop;

			// Keep track of the last touched point
			float currentY = ev.getY();
			int hDiff = (int) Math.abs(currentY - lastTouchY);
			boolean yMoved = hDiff > touchSlop;
			// Vertical movement past the slop also starts a drag.
			if (isDragging || yMoved || isDraggedHorizontally) {
				isDragging = true;
				lastTouchY = currentY;
				touchState = TOUCH_STATE_DRAGGING;
			}
			result = false;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag
			touchState = TOUCH_STATE_REST;
			isDragging = false;
			result = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			result = false;
			break;
		default:
			result = false;
			break;
		}

		// The listener can veto interception for any action, including an in-progress drag.
		return shouldHandleTouch(ev, lastTouchX) ? result : false;
	}

	/**
	 * Handles horizontal dragging between the child views and snaps to a child
	 * when the finger is lifted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;

		// The tracker is created lazily and recycled on ACTION_UP. On cancel it is kept and reused
		// by the next gesture.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		/*
		 * If the scroll shouldn't be handled this just returns false
		 */
		if (shouldHandleTouch(ev, lastTouchX)) {
			result = true;

			final int action = ev.getAction();
			final float x = ev.getX();

			// The raw action is compared without masking, so pointer actions with an index fall to
			// default.
			switch (action) {
			case MotionEvent.ACTION_MOVE: {
				/*
				 * Drag detection: Now just scroll based on finger movement
				 * horizontally
				 */
				int xDiff = (int) Math.abs(x - lastTouchX);
				// Signed step kept for snapToChild. A positive value means the finger moved right.
				lastDeltaX = (int) (x - lastTouchX);
				boolean xMoved = xDiff > touchSlop;

				if (xMoved || isDragging) {
					isDragging = true;

					// Scroll to follow the motion event
					final int deltaX = (int) (lastTouchX - x);
					lastTouchX = x;
					final int scrollX = getScrollX();

					if (deltaX < 0) {
						if (scrollX > 0) {
							// The scroll is clamped so it never goes left of 0.
							scrollBy(Math.max(-scrollX, deltaX), 0);
						}
					} else if (deltaX > 0) {
						// getChild returns null when maximumVisibleChild equals the child count,
						// which is the value after initChildViews. It must be set to a valid index
						// through setMaximumVisibleChild before dragging left.
						final int availableToScroll =
								getChild(maximumVisibleChild).getRight()
										- scrollX - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
				}
		        if (scrollListener != null) {
		            scrollListener.onHide();
		        }
				break;
			}
			case MotionEvent.ACTION_UP: {
				touchState = TOUCH_STATE_REST;
				isDragging = false;

				final VelocityTracker velocityTracker = this.velocityTracker;
				// 1000 gives velocity in pixels per second, capped at the system maximum fling
				// velocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final int velocityX = (int) velocityTracker.getXVelocity();
				snapToChild(velocityX, lastDeltaX);

				// Release the drag
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				isDragging = false;
		        if (scrollListener != null) {
		            scrollListener.onShow();
		        }
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				isDragging = false;
				touchState = TOUCH_STATE_REST;
				isDragging = false;
				break;
			default:
				break;
			}
		}
		return result;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		this.focusedChild = focused;
		super.requestChildFocus(child, focused);
	}

	public void setCurrentDisplayedChild(int currentDisplayedChild) {
		this.currentDisplayedChild = currentDisplayedChild;
	}

	public void setMaximumVisibleChild(int maximumVisibleChild) {
		this.maximumVisibleChild = maximumVisibleChild;
	}

	/**
	 * Set a ScrollListener to track the view's scroll position as it follows
	 * events across the navigation views.
	 * 
	 * @param scrollListener
	 *            the ScrollListener to call while scrolling
	 */
	public void setOnScrollListener(SwipeGestureListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Set the scroll distance needed to move to a neighbouring child when the
	 * user lets go. Values that are not positive are ignored.
	 * 
	 * @param scrollThreshold
	 *            the scroll distance in pixels
	 */
	public void setScrollThreshold(int scrollThreshold) {
		if (scrollThreshold > 0) {
			this.scrollThreshold = scrollThreshold;
		}
	}
}
