package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.elririo.ui.activity.InboxActivity;

/**
 * Horizontal scroll view that holds a pair of views and ignores touch events.
*/
public class HorizontalScrollContainer extends HorizontalScrollView
{

    /**
     * Kept from construction for use by subclasses.
     */
    protected Context context;
    /**
     * Width available to scroll, set by addViewPair. It stays 0 until a pair is added.
     */
    protected int scrollLength;

    public HorizontalScrollContainer(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        initScrollView(context);
    }

    public HorizontalScrollContainer(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initScrollView(context);
    }

    public HorizontalScrollContainer(Context context)
    {
        super(context);
        initScrollView(context);
    }

    /**
    * Initialize the components of the scroll view, and remove the fading
    * edges.
    *
    * @param context This value represents the user context for drawing the item
    */
    void initScrollView(Context context)
    {
        // Fading edges are turned off on both axes.
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        this.context = context;
    }

    /**
    * Add a pair of new elements to the scroll view, and position them for displaying
    * within the scroll container.
    *
    * @param views This value represents the views to add
    *
    * @param h This value represents the container height
    *
    * @param hSpacing This value represents the horizontal spacing between elements
    */
    public void addViewPair(View views[], int h, int hSpacing)
    {
        // Assumes one child ViewGroup already exists, and that views holds at least two entries.
        ViewGroup scrollViewContainer = (ViewGroup)getChildAt(0);
        // Both views share the screen width minus spacing on each side. For example, 720 − 2×16 =
        // 688.
        int containerWidth = InboxActivity.getScreenWidth() - hSpacing * 2;
        int buttonWidth = (int)InboxActivity.getHandleButtonWidth();
        scrollViewContainer.addView(views[0], containerWidth, h);
        // The second view is narrower by the handle button width, which is also exactly how far
        // the container can scroll. For example, 688 − 88 = 600.
        scrollViewContainer.addView(views[1], containerWidth - buttonWidth, h);
        scrollLength = containerWidth - buttonWidth;
    }

    /**
    * Get the horizontal scroll length of the container.
    *
    * @return This value represents the scroll length of the container
    */
    public int getScrollLength()
    {
        return scrollLength;
    }

    /**
     * Never intercepts, so child views receive all touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        return false;
    }

    /**
     * Reports touches as unhandled, so the user cannot scroll by dragging. Scrolling can only be
     * done from code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        return false;
    }
}
