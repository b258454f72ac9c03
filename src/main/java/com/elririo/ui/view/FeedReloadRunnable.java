package com.elririo.ui.view;

import com.elririo.services.LikeRequest;
import com.elririo.services.ServiceFactory;

/**
 * Same as the like request in FeedLoadRunnable, but as an unlike: the page is no longer liked.
 */
class FeedReloadRunnable implements Runnable {

	final NewsView news;

	FeedReloadRunnable(NewsView newsView) {
		this.news = newsView;
	}

	@Override
	public void run() {

		LikeRequest lr = ServiceFactory.getInstance().createLikeRequest();
		lr.setPageId(news.page.getId());
		lr.setUnlike(true);

		lr.start();
	}

}
