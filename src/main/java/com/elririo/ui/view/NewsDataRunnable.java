/*
 * Applies a successful news load on the UI thread: gives the data to both list and adapter,
 * switches the empty-view message to no_news, redraws, and hides any title bar spinner.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class NewsDataRunnable implements Runnable {
	final Object data;

	final NewsView news;

	NewsDataRunnable(NewsView feedView, Object data) {
		this.news = feedView;
		this.data = data;
	}

	@Override
	public void run() {
		news.newsList.setStream(data);
		news.newsAdapter.setData(data);
		ViewUtils.setEmptyViewMessageRes(news.newsList, StringResources.no_news, false);
		news.newsAdapter.notifyDataSetChanged();
		if (news.titleBar != null) {
			news.titleBar.hideLoading();
		}
	}
}
