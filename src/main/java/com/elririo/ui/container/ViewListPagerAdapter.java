/*
 * Shows a fixed list of views as ViewPager pages and relays lifecycle events to the selected page
 * when it is a PluginView. onPagerAttached tracks the selected position: the previously selected
 * plugin gets start() and the newly selected one gets reset(). The dispatch methods act on that
 * selected page, except setAllActive and dispatchRelease, which act on every plugin view. Page
 * objects are the views themselves, added on instantiate and removed on destroy, and no pager
 * state is saved.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elririo.plugin.PluginView;
import com.elririo.ui.view.OnPagerAttachListener;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter implements OnPagerAttachListener {

    /**
     * Index of the selected page, -1 before the first selection. The dispatch methods check that
     * it is in range before using it.
     */
    private int selectedIndex = -1;
    private List<View> views;

    /**
     * The list is kept as given, so the caller's later changes to it affect the pages.
     */
    public ViewListPagerAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return (this.views != null) ? this.views.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // A page's position is its index in the list.
        return (views.indexOf(object));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = views.get(position);

        // A view that already has a parent is returned without being added again.
        if (view.getParent() == null) {
            ViewPager viewPager = ((ViewPager) container);
            viewPager.addView(view);
        }

        return view;
    }

    @Override
    public void onPagerAttached(int position, ViewPager pager) {
        // Ignores an empty list, an out-of-range position and a repeat of the current selection,
        // so start and reset run only once per change.
        if ((getCount() == 0) || (selectedIndex == position) || (position < 0) || (position >= getCount())) {
            return;
        }

        // On the first selection there is no previous page, so only reset runs. Moving from 0 to 2
        // calls start on view 0 and reset on view 2.
        if (selectedIndex != -1) {
            View selectedView = views.get(selectedIndex);
            if (selectedView instanceof PluginView) {
                ((PluginView) selectedView).start();
            }
        }

        View newSelectedView = views.get(position);
        if (newSelectedView instanceof PluginView) {
            ((PluginView) newSelectedView).reset();
        }

        selectedIndex = position;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = ((ViewPager) container);
        viewPager.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setAllActive(boolean active) {
        for (int index = 0; index < views.size(); index++) {
            View view = views.get(index);
            if ((view != null) && (view instanceof PluginView)) {
                ((PluginView) view).setActive(active);
            }
        }
    }

    /**
     * True when names differs in size from the views or any view's tag is missing from it. For
     * example, tags a,b give false against names b,a and true against names a,c. Every tag must be
     * a String or null, because of the cast.
     */
    public boolean hasUnlistedTags(List<String> names) {
        if (views.size() == names.size()) {
            for (View pluginView : views) {
                String tag = (String) pluginView.getTag();
                if (!names.contains(tag)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no saved state for these pages.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void startUpdate(View view) {
    }

    public void dispatchRelease() {
        for (int index = 0; index < views.size(); index++) {
            View view = views.get(index);
            if ((view != null) && (view instanceof PluginView)) {
                ((PluginView) view).destroy();
            }
        }
    }

    public void dispatchResume() {
        if ((selectedIndex >= 0) && (selectedIndex < views.size())) {
            View selectedView = views.get(selectedIndex);
            if ((selectedView != null) && (selectedView instanceof PluginView)) {
                ((PluginView) selectedView).resume();
            }
        }
    }

    public void dispatchPause() {
        if ((selectedIndex >= 0) && (selectedIndex < views.size())) {
            View selectedView = views.get(selectedIndex);
            if ((selectedView != null) && (selectedView instanceof PluginView)) {
                ((PluginView) selectedView).pause();
            }
        }
    }

    /**
     * Show calls reset and hide calls start on the selected plugin. These are the same calls
     * onPagerAttached makes for the newly and the previously selected page.
     */
    public void dispatchShow() {
        if ((selectedIndex >= 0) && (selectedIndex < views.size())) {
            View selectedView = views.get(selectedIndex);
            if ((selectedView != null) && (selectedView instanceof PluginView)) {
                ((PluginView) selectedView).reset();
            }
        }
    }

    public void dispatchHide() {
        if ((selectedIndex >= 0) && (selectedIndex < views.size())) {
            View selectedView = views.get(selectedIndex);
            if ((selectedView != null) && (selectedView instanceof PluginView)) {
                ((PluginView) selectedView).start();
            }
        }
    }
}
