/*
 * Shows the loading_fail message in the news list's empty view and hides the title bar spinner
 * when there is one, after a failed news load.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class NewsLoadFailRunnable implements Runnable {

	final NewsView news;

	NewsLoadFailRunnable(NewsView feedView) {
		this.news = feedView;
	}

	@Override
	public void run() {
		ViewUtils.setEmptyViewMessageRes(news.newsList, StringResources.loading_fail, false);
		if (news.titleBar != null) {
			news.titleBar.hideLoading();
		}
	}

}
