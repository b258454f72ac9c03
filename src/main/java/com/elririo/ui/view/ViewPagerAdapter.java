/*
 * Pager adapter over a fixed list of ready-made views. Each page is the view at its index; it is
 * added to the pager when it has no parent and removed when the pager destroys it. A page matches
 * its object by identity, and getItemPosition reports the view's current index in the list. No
 * pager state is saved or restored.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

class ViewPagerAdapter extends PagerAdapter implements OnPagerAttachListener {

    private List<View> pages;

    private int currentPosition = -1;

    public ViewPagerAdapter(Context context, List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return pages.indexOf(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = pages.get(position);
        // A view that already has a parent is not added again, because addView throws for a child
        // that already has a parent.
        if (view.getParent() == null) {
            ((ViewPager) container).addView(view);
        }
        return view;
    }

    @Override
    public void onPagerAttached(int position, ViewPager viewPager) {
        // The position is recorded only when pages exist, it differs from the last recorded one
        // and it lies in range; with 3 pages, 5 and -1 are ignored.
        if ((getCount() != 0) && (currentPosition != position)) {
            if ((position >= 0) && (position < getCount())) {
                currentPosition = position;
            }
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View arg0) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
