/*
 * Builds the news tab: a title bar, a like web view as list header, and a stream list filled by a
 * NewsService. Construction lays out the views and starts a first load; doRefresh reloads the web
 * view and starts a forced load. Service callbacks may arrive off the UI thread, so each posts a
 * runnable through the context, which must be an Activity. Only one request is kept in loadTask:
 * starting a load cancels the earlier one, and success or failure clears it.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elririo.model.Page;
import com.elririo.services.NewsService;
import com.elririo.services.PageService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.services.BaseHttpService;
import com.elririo.services.BaseListService;
import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.StreamAdapter;
import com.elririo.ui.container.StreamView;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.AppStateManager;

public class NewsView extends SocialPageView implements ResultListener, ViewStateListener {

	StreamAdapter newsAdapter;

	StreamView newsList;

	private NewsService loadTask;
	
	private FBLikeWebView likeWebView;

	Page page;

	public NewsView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Shows the loading message, replaces any running request with a full-load NewsService that
	 * calls back into this view, then shows the title bar spinner; true means a forced refresh.
	 */
	private void loadNews(boolean silent) {
		ViewUtils.setEmptyViewMessageRes(newsList, StringResources.loading_content, true);
		// Cancelling first keeps at most one request tracked.
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		loadTask = ServiceFactory.getInstance().createNewsService();
		((BaseHttpService) loadTask).setCallback(this);
		loadTask.setForceRefresh(silent);
		loadTask.setFullLoad(true);
		((BaseListService) loadTask).setPage(page);
		// Silent is the inverse of the argument: a user-visible load (false) runs with silent set
		// to true, and a refresh (true) runs with a forced refresh but silent false.
		loadTask.setSilent(silent ? false : true);
		loadTask.start();
		if (titleBar != null) {
			titleBar.showLoading();
		}
	}

	@Override
	protected void doRefresh() {
		likeWebView.reload();
		loadNews(true);
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		// Only news requests are handled; clearing loadTask leaves nothing for the next load to
		// cancel.
		if (request instanceof NewsService) {
			loadTask = null;
			((Activity)context).runOnUiThread(new NewsLoadFailRunnable(this));
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object data) {
		if (request instanceof NewsService) {
			loadTask = null;
			((Activity)context).runOnUiThread(new NewsDataRunnable(this, data));
		}
	}

	@Override
	public void onResult(ServiceRequest request, Object data) {
		// Unlike onSuccess, loadTask stays set here.
		if (request instanceof NewsService) {
			((Activity)context).runOnUiThread(new NewsRefreshRunnable(this, data));
		}
	}

	/**
	 * Posts an unlike request for the page on the UI thread.
	 */
	@Override
	public void onStateReset() {
		((Activity)context).runOnUiThread(new FeedReloadRunnable(this));
	}

	/**
	 * Takes the first stored page, so at least one page must exist; the like header is added
	 * before setAdapter, as older ListView versions require, and a non-forced load starts last.
	 */
	protected void initView() {
		page = AppStateManager.getInstance().getAllPages().get(0);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		layoutInflater.inflate(Layout2.unify_title_bar, this);
		newsList = new StreamView(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		newsList.setLayoutParams(params);
		newsList.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		newsList.setDrawSelectorOnTop(false);
		newsList.setDivider(null);
		newsList.setDividerHeight(0);
		newsList.setBackgroundColor(this.getResources().getColor(Colors.text_ribbon));
		this.addView(newsList);
		layoutInflater.inflate(Layout2.loading, this);
		this.setupTitlebar(this);
		View fb_like = layoutInflater.inflate(Layout2.like_us_on_facebook, null);
		likeWebView = (FBLikeWebView) fb_like.findViewById(ViewIds.fb_like_webview);
		likeWebView.setLikeFacebookCallback(this);
		likeWebView.setupWebView(page);
		newsList.addHeaderView(fb_like);
		newsAdapter = new StreamAdapter((Activity)context);
		newsList.setCallingActivity((Activity)context);
		newsList.setViewType(ViewType.kSmallView);
		newsList.setAdapter(newsAdapter);
		newsList.setEmptyView(findViewById(ViewIds.empty_view));
		newsList.setOnScrollListener(new NewsScrollListener(this));
		loadNews(false);
	}

	public StreamView getNewsList() {
		return newsList;
	}

	/**
	 * Reloads the like web view, then posts a like request for the page.
	 */
	@Override
	public void onStateRefresh() {
		likeWebView.reload();
		((Activity)context).runOnUiThread(new FeedLoadRunnable(this));
	}
}
