/*
 * A vertical container that collapses and expands a header by scrolling its own content. Touch
 * dispatch watches vertical drags: dragging up collapses the header by headerOffsetDp, and
 * dragging down while the inner list is at the top expands it. animateExpanded runs a Scroller
 * whose steps computeScroll applies frame by frame, and it also resizes the container so the
 * content below stays filled. Nothing happens until setExpandableHeader supplies a visible header.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elririo.utils.AccuracyMath;

public class SocialContainerView extends LinearLayout {
	/**
	 * Static and public, so any change applies to every instance.
	 */
	public  static int headerOffsetDp = 50;
	public static int animDuration = 800;
    private Scroller scroller;
    private float lastTouchY;
    private int touchSlop;
    private View expandableHeader;
    private boolean scrollViewAtTop = true;
    private boolean expanded = true;
    /**
     * When non-zero, this is the base height for both states; otherwise the height is derived from
     * the current height and scroll offset.
     */
    int expandedHeight;

    public SocialContainerView(Context context) {
        super(context, null);
        init();
    }

    public SocialContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    	touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        scroller = new Scroller(this.getContext());
        this.getViewTreeObserver().addOnGlobalLayoutListener(new SocialLayoutListener(this));
    }

    public void animateExpanded(boolean expand) {
        if (expandableHeader != null && expandableHeader.getVisibility() == View.VISIBLE) {
        	// && binds tighter than ||, so a change of state always animates. Asking for the same
        	// state animates again only when the scroll is at either end and no animation is
        	// running.
        	if (expand != expanded || 
        		(getScrollY() <= 0 || getScrollY() >= AccuracyMath.dpToPx(headerOffsetDp, getContext())) 
        			&& scroller.isFinished()) {
        		if (expand) {
        			expanded = true;
		            // Expanding scrolls back to 0 and sets the height to the base height.
		            scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(), animDuration);
		            LayoutParams params = (LayoutParams)this.getLayoutParams();
		            params.height = (expandedHeight != 0) ? expandedHeight : (getHeight() - getScrollY());
		            this.setLayoutParams(params);
		            invalidate();
        		} else {
        			expanded = false;
		            // Collapsing scrolls down to the offset and grows the height by the same
		            // amount. At 2x density, 50dp is 100px, so from scroll 0 it scrolls 100px and
		            // a 600px base becomes 700px.
		            scroller.startScroll(getScrollX(), getScrollY(), 0, AccuracyMath.dpToPx(headerOffsetDp, getContext()) - getScrollY(), animDuration);
		            LayoutParams params = (LayoutParams)this.getLayoutParams();
		            params.height = (expandedHeight != 0) ? (expandedHeight + AccuracyMath.dpToPx(headerOffsetDp, getContext())) : (getHeight() + AccuracyMath.dpToPx(headerOffsetDp, getContext()) - getScrollY());
		            this.setLayoutParams(params);
		            invalidate();
        		}
        	}
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps requesting frames until the Scroller finishes.
            postInvalidate();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean xxx;
    	if (expandableHeader != null && expandableHeader.getVisibility() == View.VISIBLE) {
    		final int action = ev.getAction();
    		final float y = ev.getY();
    		switch (action & MotionEvent.ACTION_MASK) { 
	    		case MotionEvent.ACTION_DOWN:
	    			lastTouchY = y;
	    			break;
	    		case MotionEvent.ACTION_MOVE:
		            // Movement within the touch slop is ignored and lastTouchY stays put, so slow
		            // drags add up until they pass the slop.
		            boolean xDiff = (int)Math.abs(y - lastTouchY) > touchSlop ? true : false;
		            if (xDiff) {
		    			int deltaY = (int)(y - lastTouchY);
	                    lastTouchY = y;
	                    if (deltaY > 0 && scrollViewAtTop) {
	        				animateExpanded(true);
	                    } else if (deltaY < 0) {
	        				animateExpanded(false);
	        			}
		            }
		            break;
    		}
    		// The event is always passed on, so children still receive touches that also drive the
    		// header.
    		xxx = super.dispatchTouchEvent(ev);
    	} else {
    		xxx = super.dispatchTouchEvent(ev);
    	}
    	return xxx;
    }
    

	public void setExpandableHeader(View expandableHeader) {
		this.expandableHeader = expandableHeader;
	}
	
	public void setScrollViewAtTop(boolean scrollViewAtTop) {
		this.scrollViewAtTop = scrollViewAtTop;
	}

}
