/*
 * Starts loading more products when the list is scrolled near its end, all products are not yet
 * loaded, and no load or reload is running.
 */
package com.elririo.ui.activity;

import android.widget.AbsListView;

class ProductsScrollListener implements AbsListView.OnScrollListener {
	final ProductsActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductsActivity.
	 */
	ProductsScrollListener(final ProductsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean reload = false;

		// The flags are read under the activity's lock, and the adapter update and reload run
		// after the lock is released. Example: with productCount 50 and rows 35 to 40 visible, 50
		// - 41 = 9, which is below 10, so a reload starts.
		synchronized (activity) {
			if (!activity.allProductsLoaded && !activity.loading && !activity.reloading) {
				if ((activity.productCount - (firstVisibleItem + visibleItemCount)) < 10) {
					reload = true;
				}
			}
		}

		if (reload) {
			activity.productAdapter.setLoadingMore(true);
			activity.productAdapter.notifyDataSetChanged();
			activity.reload();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
