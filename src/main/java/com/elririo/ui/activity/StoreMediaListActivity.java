/*
 * Shows a page's albums or videos in a list. The lists normally come from intent extras. When
 * neither is given but a category is, loadCategory fetches albums for category name "-2" or videos
 * for "-1". onSuccess stores the result by request type and posts MediaListRefresher to the UI
 * thread. currentRequest tracks the one request in flight; it is cancelled before a new load and
 * in onStop, and cleared in both callbacks.
 */
package com.elririo.ui.activity;

import static com.elririo.utils.TextHelper.isBlank;
import static com.elririo.utils.TextHelper.isNotBlank;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.elririo.model.Album;
import com.elririo.model.Video;
import com.elririo.model.store.StoreCategory;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PageAlbumsService;
import com.elririo.services.PageVideosService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.R;
import com.elririo.utils.TitleBar;

import java.util.List;

public class StoreMediaListActivity extends BaseAlertActivity implements ServiceCallback {

	private ListView mediaList;
	private com.elririo.ui.container.MediaListAdapter mediaAdapter;
	List<Album> albums;
	List<Video> videos;
	TitleBar titleBar;
	com.elririo.utils.ActivityResultHandler resultHandler;
	private String pageName;
	private ServiceRequest currentRequest;

	private void initTitleBar() {
		titleBar = new TitleBar(findViewById(R.id.unify_title_bar));
		if (isNotBlank(pageName)) {
			titleBar.setTitle(pageName);
		}
		titleBar.setHomeClickListener(new StoreMediaBackClickListener(this));
	}

	/**
	 * Albums take precedence over videos; when both are null the adapter is given the null videos
	 * list.
	 */
	final void initList() {
		mediaList = (ListView) findViewById(R.id.store_media_list);
		mediaAdapter = new com.elririo.ui.container.MediaListAdapter(this);
		mediaAdapter.setDefaultTitle(pageName);
		if (albums != null) {
			mediaAdapter.setData(albums);
		} else {
			mediaAdapter.setData(videos);
		}
		mediaList.setAdapter(mediaAdapter);
		mediaList.setOnItemClickListener(new MediaItemClickListener(this));
	}

	@Override
	public void onFailure(ServiceRequest request, Exception error) {
		currentRequest = null;
		runOnUiThread(new ShowErrorToast(this, error));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(ServiceRequest request, Object result) {
		currentRequest = null;
		// The request's type decides which list receives the result.
		if (request instanceof PageAlbumsService) {
			albums = (List<Album>) result;
		} else if (request instanceof PageVideosService) {
			videos = (List<Video>) result;
		}
		runOnUiThread(new MediaListRefresher(this));
	}

	/**
	 * Any earlier request is cancelled first. Category names other than "-2" and "-1" start
	 * nothing and show no progress.
	 */
	private void loadCategory(StoreCategory category, String pageID) {
		if (currentRequest != null) {
			currentRequest.cancel();
			currentRequest = null;
		}
		if ("-2".equals(category.getName())) {
			titleBar.showProgress();
			PageAlbumsService albumsService = ServiceFactory.getInstance().createPageAlbumsService();
			albumsService.setPageId(pageID);
			((BaseHttpService) albumsService).setCallback(this);
			currentRequest = albumsService;
			albumsService.start();
		} else if ("-1".equals(category.getName())) {
			titleBar.showProgress();
			PageVideosService videosService = ServiceFactory.getInstance().createPageVideosService();
			videosService.setPageId(pageID);
			((BaseHttpService) videosService).setCallback(this);
			currentRequest = videosService;
			videosService.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resultHandler.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Custom-title setup needs requestWindowFeature before setContentView and setFeatureInt after
	 * it.
	 */
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.store_media_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.unify_title_bar);
		Bundle bundle = getIntent().getExtras();
		StoreCategory category = null;
		String pageID = null;
		if (bundle != null) {
			albums = (List<Album>) bundle.getSerializable("albumList");
			videos = (List<Video>) bundle.getSerializable("videoList");
			pageName = bundle.getString("pageName");
			category = (StoreCategory) bundle.getSerializable("storeCategory");
			pageID = bundle.getString("pageID");
			// Without a page name the category's description becomes the title.
			if (isBlank(pageName) && category != null) {
				pageName = category.getDescription();
			}
		}
		resultHandler = new com.elririo.utils.ActivityResultHandler(this);
		initTitleBar();
		initList();
		// Fetches only when the extras supplied neither list.
		if (videos == null && albums == null && category != null) {
			loadCategory(category, pageID);
		}
	}

	public void onStop() {
		// Cancelled before super.onStop so that no result for this screen arrives after it is
		// stopped.
		if (currentRequest != null) {
			currentRequest.cancel();
			currentRequest = null;
		}
		super.onStop();
	}

}
