/*
 * Web view that reports its own scrolling. On each scroll change it tells an attached social
 * container whether the page is at the top. When an upward scroll ends at or above the top, it
 * also asks the container to expand. It then hands the new x and y to an optional callback. With
 * neither the container nor the callback set, it acts as a plain web view.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * This class provides a scroll listener for a web view, which may be utilized to
 * synchronize actions across views that may be vertically scrolled through.
 *
 */
public class WebViewWithScrollListener extends WebView implements MarkerInterface
{

    private OnCountChangedListener scrollCallback;
    private SocialContainerView socialContainer;

    public WebViewWithScrollListener(Context context)
    {
        super(context);
    }

    public WebViewWithScrollListener(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WebViewWithScrollListener(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Does nothing until a social container has been set.
     */
    public void notifyScrollAtTop(boolean status)
    {
        if (socialContainer != null)
        {
            socialContainer.setScrollViewAtTop(status);
        }
    }

    public void updateSocialVisibility(boolean status)
    {
        if (socialContainer != null)
        {
            socialContainer.animateExpanded(status);
        }
    }

    public OnCountChangedListener getOnScrollChangedCallback()
    {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        super.onScrollChanged(x, y, oldx, oldy);
        if (socialContainer != null)
        {
            notifyScrollAtTop(y == 0);
            // A negative y - oldy means an upward scroll; for example, going from oldy 40 to y 0
            // gives -40 with y <= 0, so the container expands.
            if (y-oldy < 0 && y <=0)
            {
                updateSocialVisibility(true);
            }
        }
        if (scrollCallback != null)
        {
            // Receives the scroll x and y as its two arguments, after the container has been
            // updated.
            scrollCallback.onCountChanged(x, y);
        }
    }

    public void setOnScrollChangedCallback(OnCountChangedListener callback)
    {
        this.scrollCallback = callback;
    }

    public void setSocialContainerView(SocialContainerView socialContainerView)
    {
        this.socialContainer = socialContainerView;
    }

}
