/*
 * Starts a like request for the NewsView's page; NewsView posts it on the UI thread from
 * onStateRefresh.
 */
package com.elririo.ui.view;

import com.elririo.services.LikeRequest;
import com.elririo.services.ServiceFactory;

class FeedLoadRunnable implements Runnable {

	final NewsView news;

	FeedLoadRunnable(NewsView newsView) {
		this.news = newsView;
	}

	@Override
	public void run() {
		LikeRequest lr = ServiceFactory.getInstance().createLikeRequest();
		lr.setPageId(news.page.getId());
		lr.start();
	}

}
