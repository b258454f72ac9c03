/*
 * Watches the news list for NewsView: onScroll reports whether the list sits at its very top, and
 * onScrollStateChanged keeps the dragging flag and busy indicator in step with flinging, schedules
 * a refresh when scrolling stops, and binds visible album posts once a fling ends.
 */
package com.elririo.ui.view;

import android.view.View;
import android.widget.AbsListView;

import com.elririo.utils.BusyIndicator;

class NewsScrollListener implements AbsListView.OnScrollListener {

	final NewsView news;

	NewsScrollListener(NewsView newsview) {
		this.news = newsview;
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A list with no child views counts as being at the top.
		if (v.getChildCount() == 0) {
			news.setAtTop(true);
		} else if (firstVisibleItem == 0) {
			// check if the list is scrolled to the top
			View i = v.getChildAt(firstVisibleItem);
			int top = i.getTop();
			// A top of 0 or more means the first row is fully shown; a negative top means it is
			// partly scrolled off.
			if (top >= 0) {
				// reached the top:
				news.setAtTop(true);
			} else {
				news.setAtTop(false);
			}
		} else {
			news.setAtTop(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (news.isDragging) {
				news.isDragging = false;
				if (view.getFirstVisiblePosition() == 0) {
					news.setPullEnabled(true);
				}
			}
			news.newsList.scheduleRefresh();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			news.isDragging = true;
			if (news.context instanceof BusyIndicator) {
				((BusyIndicator) news.context).setBusy(true);
			}
		} else {
			news.isDragging = false;
			if (news.context instanceof BusyIndicator) {
				((BusyIndicator) news.context).setBusy(false);
			}
			int first = news.newsList.getFirstVisiblePosition();
			int last = news.newsList.getLastVisiblePosition();
			for (int i = first; i <= last; i++) {
				// getChildAt counts from the first visible row, so position i maps to child i -
				// first, e.g. first=5 and i=7 give child 2.
				View v = news.newsList.getChildAt(i - first);
				if (v != null && v instanceof AlbumPostView && ((AlbumPostView) v).bindMessage()) {
					((AlbumPostView) v).bindContent();
				}
			}
		}
	}

}
