/*
 * Builds the video tab: title bar, divided list and loading view, then loads the first stored
 * page's videos through a PageVideosService. Results arrive via ServiceCallback, possibly off the
 * UI thread, and are posted through the context, which must be an Activity, as VideoDataRunnable
 * or VideoLoadFailRunnable; each success installs a new adapter. doRefresh starts a forced reload.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elririo.model.Page;
import com.elririo.model.Video;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PageVideosService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.MediaListAdapter;
import com.elririo.ui.container.StreamView;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

public class VideoListView extends SocialPageView implements ServiceCallback {
	private MediaListAdapter adapter;

	private Page page;

	ListView listView;

	private PageVideosService task;

	public VideoListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Cancels any running request and starts a new one for the page; silent is the inverse of the
	 * argument, so the first load (false) runs silent and a refresh (true) forces a refresh and is
	 * not silent.
	 */
	private void loadVideos(Page page, boolean silent) {
		ViewUtils.setEmptyViewMessageRes(listView, StringResources.loading_content, true);
		if (task != null) {
			task.cancel();
		}
		task = ServiceFactory.getInstance().createPageVideosService();
		task.setPageId(page.getId());
		task.setForceRefresh(silent);
		task.setSilent(silent ? false : true);
		((BaseHttpService) task).setCallback(this);
		task.start();
		if (titleBar != null) {
			titleBar.showLoading();
		}
	}

	/**
	 * A fresh adapter is built on each load, so old rows are replaced, not merged; null data
	 * leaves it empty under the no-video message, and the click listener gets the same list passed
	 * to the adapter.
	 */
	final void setupView(List<Video> data) {
		adapter = new MediaListAdapter(context);
		adapter.setDefaultTitle(page.getName());
		if (data != null) {
			adapter.setItems(data);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VideoItemClickListener(this, data));
		ViewUtils.setEmptyViewMessageRes(listView, StringResources.no_video_loaded, false);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void doRefresh() {
		loadVideos(page, true);
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		// Clearing task leaves nothing to cancel on the next load.
		if (request instanceof PageVideosService) {
			task = null;
			((Activity) context).runOnUiThread(new VideoLoadFailRunnable(this));
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object data) {
		if (request instanceof PageVideosService) {
			task = null;
			((Activity) context).runOnUiThread(new VideoDataRunnable(this, data));
		}
	}

	protected void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		layoutInflater.inflate(Layout2.unify_title_bar, this);
		listView = new StreamView(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listView.setLayoutParams(params);
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		listView.setDrawSelectorOnTop(false);
		listView.setDivider(getResources().getDrawable(Colors.lightGray));
		listView.setDividerHeight(AccuracyMath.dpToPx(1, context));
		this.addView(listView);
		layoutInflater.inflate(Layout2.loading, this);
		this.setupTitlebar(this);
		listView.setEmptyView(findViewById(ViewIds.empty_view));
		// scrollListener is inherited, not declared here.
		listView.setOnScrollListener(scrollListener);
		// The page is read just before the first load; at least one stored page must exist.
		page = AppStateManager.getInstance().getAllPages().get(0);
		loadVideos(page, false);
	}
}
