/*
 * Abstract base for social pages that links list scrolling to an optional SocialContainerView and
 * sets up a title bar. Its scrollListener reports top-of-list and drag state through setAtTop and
 * setPullEnabled; both do nothing until setSocialContainerView supplies a container. setupTitlebar
 * reuses a SocialActivity's title bar when one exists, or else builds one from the page's own
 * title bar view with back and refresh buttons.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.SocialActivity;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

public abstract class SocialPageView extends LinearLayout implements
        MarkerInterface {

    protected SocialContainerView container;
    protected boolean isDragging = false;
    /**
     * Used as the Activity by BackOrCloseListener and by the refresh button setup. The constructor
     * does not assign it, so a subclass must do so before those run.
     */
    protected Context context;
    protected TitleBar titleBar;

    public SocialPageView(Context context) {
        super(context);
    }

    protected abstract void doRefresh();

    protected AbsListView.OnScrollListener scrollListener = new SocialScrollListener(this);

    public void setAtTop(boolean yes) {
        if (container != null) {
            container.setScrollViewAtTop(yes);
        }
    }

    public void refresh() {
        doRefresh();
    }

    public void setPullEnabled(boolean yes) {
        if (container != null) {
            container.animateExpanded(yes);
        }
    }

    public void setSocialContainerView(SocialContainerView view) {
        this.container = view;
    }

    protected void setupTitlebar(View root) {
        Activity pa = ((Activity) this.getContext());
        if (pa != null && pa instanceof SocialActivity) {
            titleBar = ((SocialActivity) pa).getTitleBar();
        }
        if (root != null) {
            View titlebarView = root.findViewById(ViewIds.unify_title_bar);
            if (titlebarView != null) {

                // When the activity already supplies a title bar, the page's own title bar
                // container is hidden rather than filled, so only one bar shows.
                if (titleBar != null) {
                    ((ViewGroup) titlebarView.getParent())
                            .setVisibility(View.GONE);
                } else {
                    titleBar = new TitleBar(titlebarView);
                    titleBar.setTitle(TextHelper
                            .getAppString(StringResources.social));
                    // allow click handling on the home
                    titleBar.setHomeClickListener(new BackOrCloseListener(this));
                    titleBar.addOrUpdateButton(((Activity) context),
                            TextHelper.getAppString(StringResources.refresh),
                            Drawable2.refresh,
                            new RefreshClickListener(this),
                            3, false);
                }
            }
        }
    }
}
