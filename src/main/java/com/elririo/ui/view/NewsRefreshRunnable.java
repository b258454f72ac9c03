/*
 * Pushes intermediate news results into the list and adapter on the UI thread, leaving the
 * empty-view message and spinner alone.
 */
package com.elririo.ui.view;

class NewsRefreshRunnable implements Runnable {
	final Object data;

	final NewsView news;

	NewsRefreshRunnable(NewsView feedView, Object data) {
		this.news = feedView;
		this.data = data;
	}

	@Override
	public void run() {
		news.newsList.setStream(data);
		news.newsAdapter.setData(data);
		news.newsAdapter.notifyDataSetChanged();
	}
}
