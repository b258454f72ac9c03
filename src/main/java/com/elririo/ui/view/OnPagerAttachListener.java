/*
 * Callback fired when a ViewPager is attached, with its page count.
 */
package com.elririo.ui.view;

import android.support.v4.view.ViewPager;

public interface OnPagerAttachListener {
	public void onPagerAttached(int count, ViewPager child);
}
