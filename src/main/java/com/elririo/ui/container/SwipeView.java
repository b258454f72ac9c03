package com.elririo.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.elririo.ui.ViewIds;

/**
 * Horizontal pager that keeps a window of page views around the current one. currentIndex is the
 * child position and currentPage is the data index. They differ by the number of children loaded
 * to the left.
 */
public class SwipeView extends ViewGroup {
	/** Idle, no gesture in progress */
	private static final int TOUCH_STATE_RESET = 0;
	/** The container is scrolling horizontally */
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** The gesture is left to the children */
	private static final int TOUCH_STATE_INTERCEPTED = 2;
	/** The gesture is refused by the container */
	private static final int TOUCH_STATE_REJECTED = 3;

	/** Y coordinate of the point where last touch was holding */
	private float lastY;
	/** X coordinate of the point where last touch was holding */
	private float lastX;
	/** Touch slop value for this window */
	private int touchSlop;
	/** Scroller to scroll the horizontal container */
	private Scroller scroller;
	/** Keeps track of velocity of the touch */
	private VelocityTracker velocityTracker;
	/** Max velocity to fling */
	private int maxFlingVelocity;
	/** Current selected index */
	private int currentIndex;
	/** Current selected page (corresponding to data array) */
	private int currentPage;
	/** Desired target index */
	private int targetIndex;
	/** Current touch state */
	private int touchState;
	/** Max number of pages (views) in the horizontal container at once */
	private int maxPages;
	/** Number of pages that are going to be added to both side of the super SwipeView */
	private int sidePages;

	/** Data provider interface */
    private SwipePageProvider dataProvider;

    /** Event listener interface */
    private PageSelectionListener viewDelegate;

    /** Whether the user is allowed to scroll the views by touch */
    private boolean allowScroll = true;

	public SwipeView(Context context) {
		super(context);
		init();
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Initializer a view with current context
	 */
	private void init() {
		currentIndex = 0;
		targetIndex = -1;
		touchState = TOUCH_STATE_RESET;
		scroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		maxPages = 10;
		sidePages = 3;
		currentPage = 0;
	}

	/**
	 * Rounds the horizontal scroll in terms of view's width
	 */
	private void snapToNearest() {
		final int newX = getScrollX();
		final int width = getWidth();
		// Rounds to the nearest child. For example, with width 400 and scrollX 650, (650 + 200) /
		// 400 = 2.
		int whichChild = (newX + (width / 2)) / width;
		scrollToPage(whichChild);
	}

	/**
	 * Scrolls ahead to the next view
	 * @param whichViewIndex
	 */
	public void scrollToPage(final int whichViewIndex) {
		// A new target is accepted only when no animation is running; requests made during a
		// scroll are dropped.
		if(scroller.isFinished()) {
			// Clamped to existing children, so an out-of-range index snaps to the first or last
			// child.
			targetIndex = Math.max(0, Math.min(whichViewIndex, getChildCount() - 1));
			final int delta = (targetIndex * getWidth()) - getScrollX();
			// The duration is 2 ms per pixel, so a full page of 400 px takes 800 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
	}

	/**
	 * Reloads set of pages that are being shown to the user
	 * Call this method when reloading and refreshing the data in the super container is needed
	 */
	public void loadPages(final int whichPage) {
		// Remove all the views from the container
		removeAllViews();
		targetIndex = -1;
		touchState = TOUCH_STATE_RESET;
		currentIndex = 0;
		// dataProvider must be set before this is called.
		currentPage = whichPage;
		// Inflate the target view and add it to the SwipeView
		addView(dataProvider.getPageView(currentPage, this));
		// Inflate the left and right views around the target view
		for(int index = 1; index <= sidePages; ++index) {
			// Right view
			if((currentPage + index) >= 0 && (currentPage + index) < dataProvider.getNumberOfPages())
				addView(dataProvider.getPageView(currentPage + index, this));
			// Left view
			if((currentPage - index) >= 0 && (currentPage - index) < dataProvider.getNumberOfPages()) {
				// Left pages are inserted at 0 with the index rising, so they end up in ascending
				// order. Each insertion pushes the current view one slot right. For example, page
				// 1 with sidePages 3 gives children 0..4 and currentIndex 1.
				addView(dataProvider.getPageView(currentPage - index, this), 0);
				++currentIndex;
			}
		}
	}

	/**
	 * Queries if the SwipeView is in Idle state
	 * 
	 * @return true if it is in IDLE state, otherwise false
	 */
	public boolean isIdle() {
		return (touchState != TOUCH_STATE_SCROLLING) && scroller.isFinished();
	}

	/**
	 * Queries if the current SwipeViews contains given view
	 * 
	 * @param view
	 * @return true if SwipeView contains the given view, otherwise false
	 */
	public boolean containsView(final SwipeItem view) {
		boolean ret = false;
		for(int i = 0; i < getChildCount(); ++i) {
			// Every child must hold a SwipeItem under ViewIds.indexed_view; this holds for all
			// three lookups.
			final View itemView = getChildAt(i).findViewById(ViewIds.indexed_view);
			if(((SwipeItem)itemView).getIndex() == view.getIndex()) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Queries if one of the showing views in SwipeView has the given index
	 * 
	 * @param index
	 * @return true if one of the views belong to given index otherwise false
	 */
	public boolean containsIndex(final int index) {
		boolean ret = false;
		for(int i = 0; i < getChildCount(); ++i) {
			final View itemView = getChildAt(i).findViewById(ViewIds.indexed_view);
			if(((SwipeItem)itemView).getIndex() == index) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Finds and returns view with given index
	 * If doesn't exist returns null
	 * 
	 * @param index
	 * @return view
	 */
	public SwipeItem findViewByIndex(final int index) {
		SwipeItem ret = null;
		for(int i = 0; i < getChildCount(); ++i) {
			final View itemView = getChildAt(i).findViewById(ViewIds.indexed_view);
			if(((SwipeItem)itemView).getIndex() == index) {
				ret = (SwipeItem)itemView;
				break;
			}
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, move and request another frame. A finished scroll with
		// targetIndex set marks a snap to commit.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}else if(targetIndex != -1) {
			// Keep previous index to compare with it later
			final int prevIndex = currentIndex;
			// For example, currentPage 5 at index 3 snapping to index 4 gives currentPage 6.
			currentIndex = Math.max(0, Math.min(targetIndex, getChildCount() - 1));
			// Use the difference between current and previous index to change the current page index
			currentPage = (currentPage + currentIndex) - prevIndex;
			// As the current view has been dismissed notify the delegate on this change
			viewDelegate.onPageDismissed(currentPage);
			if(currentIndex > prevIndex) {
				// Animation to the right
				for(int right = currentPage + 1; right <= currentPage + sidePages; ++right)
					if(right < dataProvider.getNumberOfPages()) {
						// Skips neighbours that are already loaded.
						if(containsIndex(right))
							continue;
						// Evicting child 0 shifts every child left, so currentIndex drops by one.
						if(getChildCount() == maxPages) {
							removeViewAt(0);
							--currentIndex;
						}
						addView(dataProvider.getPageView(right, this));
					}
			}else if(currentIndex < prevIndex) {
				// Animation to the left
				for(int left = currentPage - 1; left >= currentPage - sidePages; --left)
					if(left >= 0) {
						if(containsIndex(left))
							continue;
						// Evicting from the right end leaves currentIndex unchanged; only the
						// insertion at 0 shifts it.
						if(getChildCount() == maxPages)
							removeViewAt(getChildCount() - 1);
						addView(dataProvider.getPageView(left, this), 0);
						++currentIndex;
					}
			}
			targetIndex = -1;
		}
	}

	/**
	 * Gets data provider
	 * @return data provider object
	 */
	public SwipePageProvider getSwipeDataProvider() {
		return dataProvider;
	}

	/**
	 * Returns the delegate object 
	 * @return delegate object
	 */
	public PageSelectionListener getSwipeViewDelegate() {
		return viewDelegate;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		boolean ret = false;
		final int action = event.getAction();
		// Masking strips the pointer index so that ACTION_POINTER_DOWN matches.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if(!scroller.isFinished())
					scroller.abortAnimation();
				// abortAnimation finishes the scroller, so this always resets the state.
				touchState = scroller.isFinished() ? TOUCH_STATE_RESET : TOUCH_STATE_SCROLLING;
				lastY = event.getY();
				lastX = event.getX();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger hands the rest of the gesture away until UP or CANCEL resets the
				// state.
				touchState = TOUCH_STATE_REJECTED;
				break;
			case MotionEvent.ACTION_MOVE:
				if(touchState == TOUCH_STATE_SCROLLING) {
					ret = true;
					break;
				}
				if(touchState == TOUCH_STATE_INTERCEPTED || touchState == TOUCH_STATE_REJECTED)
					break;
				// Check for horizontal move
				final float currentX = event.getX();
				final int xDiffrence = (int)Math.abs(currentX - lastX);
				final boolean xMoved  = xDiffrence > touchSlop;
				// Check for vertical move
				final float currentY = event.getY();
				final int yDiffrence = (int)Math.abs(currentY - lastY);
				final boolean yMoved  = yDiffrence > touchSlop;
				// A vertical move gives the gesture to the children, but a larger horizontal move
				// in the same event can still claim it below.
				if(yMoved) {
					lastY = currentY;
					touchState = TOUCH_STATE_INTERCEPTED;
				}
				if(xMoved && xDiffrence > yDiffrence) {
					// Check for right or left move 
					final boolean toRight = ((currentX - lastX) > 0) ? true : false;
					// Check the delegate of the view that we are going to drag.
					// If it's a dragable item consume the touch otherwise check if we can pass the gesture to the next item.
					final SwipeItem item = findViewByIndex(currentPage);
					// Items with drag enabled keep the gesture. A rightward swipe needs
					// isChildSwipeable and a leftward swipe needs isSwipeEnabled.
					if(item.isDragEnabled()) {
						touchState = TOUCH_STATE_REJECTED;
						break;
					}else if((toRight && item.isChildSwipeable()) || (!toRight && item.isSwipeEnabled())) {
						touchState = TOUCH_STATE_SCROLLING;
						ret = true;
					}else
						touchState = TOUCH_STATE_INTERCEPTED;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = TOUCH_STATE_RESET;
				break;
		}
		return ret;
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// Children are laid out side by side, so with equal widths child i starts at i * width.
		int childleft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childleft, 0, childleft + childWidth, child.getMeasuredHeight());
				childleft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both specs must be EXACTLY because children are measured with the container's own specs.
		if (widthMode != MeasureSpec.EXACTLY)
			throw new IllegalStateException("SwipeView can only be used in EXACTLY mode.");
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY)
			throw new IllegalStateException("SwipeView can only be used in EXACTLY mode.");
		// The children are given the same width and height as the container
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		// Keep the current child in view at the measured width
		scrollTo(currentIndex * width, 0);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if(allowScroll) {
			if (velocityTracker == null)
				velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			final int action = event.getAction();
			final float x = event.getX();
			// The raw action is not masked here, so multi-pointer actions match no case.
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					final boolean xMoved = ((int)Math.abs(x - lastX) > touchSlop);
					if (xMoved) {
						final int xDiff = (int) (lastX - x);
						lastX = x;
						final int scrollX = getScrollX();
						if (xDiff < 0) {
							// Scrolling left stops at 0.
							if (scrollX > 0)
								scrollBy(Math.max(-scrollX, xDiff), 0);
						} else if (xDiff > 0) {
							// Scrolling right stops once the right edge of the last child reaches
							// the viewport edge.
							final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
							if (availableToScroll > 0)
								scrollBy(Math.min(availableToScroll, xDiff), 0);
						}
					}
					final int index = getWidth();
					final int newX = getScrollX();
					int whichChild = Math.max(0, Math.min((newX + (index / 2)) / index, getChildCount() - 1));
					// Converts the child position to a data page. For example, page 5 at index 3
					// with child 4 visible reports page 6.
					viewDelegate.onPageSelected(whichChild + currentPage - currentIndex); break;
				case MotionEvent.ACTION_UP:
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity is in pixels per second, capped at the system maximum fling
					// velocity.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int velocityX = (int) velocityTracker.getXVelocity();
					// A fling faster than 1000 px/s goes one page over. Otherwise the view snaps
					// to the nearest page.
					if (velocityX > 1000 && currentIndex > 0) {
						// Fling hard enough to move left
						scrollToPage(currentIndex - 1);
					} else if (velocityX < -1000 && currentIndex < getChildCount() - 1) {
						// Fling hard enough to move right
						scrollToPage(currentIndex + 1);
					} else
						snapToNearest();
					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
					// UP falls through into CANCEL; both end in the reset state.
					touchState = TOUCH_STATE_RESET;
				case MotionEvent.ACTION_CANCEL: touchState = TOUCH_STATE_RESET; break;
			}
		}
		// Touches are always consumed, even when scrolling is disallowed.
		return true;
	}

	@Override
	public void removeAllViews() {
		// Each child is notified through onSwipeReset before it is removed.
		if(getChildCount() != 0)
			for(int i = 0; i < getChildCount(); ++i)
				((SwipeItem)getChildAt(i).findViewById(ViewIds.indexed_view)).onSwipeReset();
		super.removeAllViews();
	}

	@Override
	public void removeViewAt(final int index) {
		((SwipeItem)getChildAt(index).findViewById(ViewIds.indexed_view)).onSwipeReset();
		super.removeViewAt(index);
	}

	/**
	 * Prevent user from scrolling the view if not allowed
	 * 
	 * @param allowScroll true to allow and false for disallow scroll
	 */
	public void setAllowScroll(final boolean allowScroll) {
		this.allowScroll = allowScroll;
	}

	/**
	 * Sets maximum pages (views) that can be in the container at once
	 * @param maxPages
	 */
	public void setMaxPages(int maxPages) {
		// maxPages is at least 3. sidePages is capped at (maxPages - 1) / 2, so maxPages 5 allows
		// 2. A later, larger maxPages does not raise sidePages again.
		this.maxPages = (maxPages <= 3) ? 3 : maxPages;
		this.sidePages = (sidePages > ((this.maxPages - 1) / 2)) ? ((this.maxPages - 1) / 2) : sidePages;
	}

    /**
     * Sets the data source for this widget
     * 
     * @param dataProvider
     */
    public void setSwipeDataProvider(final SwipePageProvider dataProvider) {
    	this.dataProvider = dataProvider;
    }

    /**
     * Sets the event handler interface for SwipeView
     * 
     * @param viewDelegate
     */
    public void setSwipeViewDelegate(final PageSelectionListener viewDelegate) {
    	this.viewDelegate = viewDelegate;
    }
}
