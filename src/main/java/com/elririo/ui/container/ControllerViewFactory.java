/*
 * Maps an alert controller type to a new social page view built on the given activity. createView
 * is the entry point and hands News, Events, AlbumList and VideoList to their own helpers, each of
 * which returns a fresh view. It returns null when the activity is null, the type is Unknown, or
 * the type has no case in its switch, so callers must check the result.
 */
package com.elririo.ui.container;

import android.app.Activity;

import com.elririo.ui.view.AlbumListView;
import com.elririo.ui.view.EventListView;
import com.elririo.ui.view.NewsView;
import com.elririo.ui.view.SocialPageView;
import com.elririo.ui.view.VideoListView;
import com.elririo.utils.settings.AlertControllerType;

/**
 * Factory class for facebook controller
 */
class ControllerViewFactory {

    /**
     * Create view base on controller type
     * @return SocialPageView
     */
    public static SocialPageView createView(Activity activity, AlertControllerType type) {

        // Stays null unless one of the four cases matches; SocialTabFragment.buildTabs skips any
        // section whose view comes back null.
        SocialPageView view = null;

        if (activity != null && type != AlertControllerType.Unknown) {

            switch (type) {
                case News:
                    view = createNewsView(activity);
                    break;
                case Events:
                    view = createEventsView(activity);
                    break;
                case AlbumList:
                    view = createAlbumListView(activity);
                    break;
                case VideoList:
                    view = createVideoListView(activity);
                    break;
                // Any other controller type ends here, so the method returns null.
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Create news view
     */
    public static SocialPageView createNewsView(Activity context) {
        return new NewsView(context);
    }

    /**
     * Create event view
     */
    public static SocialPageView createEventsView(Activity context) {
        return new EventListView(context);
    }

    /**
     * Create Album List view
     */
    public static SocialPageView createAlbumListView(Activity context) {
        return new AlbumListView(context);
    }

    /**
     * Create Video List view
     */
    public static SocialPageView createVideoListView(Activity context) {
        return new VideoListView(context);
    }

}
