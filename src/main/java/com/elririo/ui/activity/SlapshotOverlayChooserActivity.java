/*
 * Lets the user pick an overlay image from a store item's related items, shown in a two-column
 * grid. The related items are turned into Media entries. If the intent's item has none, they are
 * fetched from StoreItemService, which can fall back to cache. A chosen overlay is downloaded with
 * an ImageRequest, written to a temp JPEG, and the result is posted to the UI thread. onStop
 * cancels any request still running so that its callbacks stop.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.elririo.model.Media;
import com.elririo.model.ModelFactory;
import com.elririo.model.store.StoreItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ImageRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.StorageUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SlapshotOverlayChooserActivity extends BaseAlertActivity implements ServiceCallback {
	ImageRequest overlayDownloadRequest;
	StoreItem storeItem;
	private GridView overlayGrid;
	OverlayAdapter overlayAdapter;
	TitleBar titleBar;
	EmptyView emptyView;
	int gridItemWidth;
	int gridItemHeight;
	ProgressDialog progressDialog;
	private StoreItemService storeItemRequest;

	/**
	 * Cell size is derived from the screen. Take a width of 720, a height of 1280 and total
	 * padding of 20: the width is (720 − 20) / 2 − 10 = 340 by integer division, the ratio is
	 * 0.5625, and the height is round(340 / 0.5625) = 604.
	 */
	private void setupGrid() {
		this.overlayGrid = ((GridView) findViewById(ViewIds.overlay_container));
		this.emptyView = ((EmptyView) findViewById(ViewIds.empty_view));
		if (this.emptyView != null) {
			this.overlayGrid.setEmptyView(this.emptyView);
		}
		overlayAdapter = new OverlayAdapter(this, this);
		this.overlayAdapter.setItems(toMediaList(this.storeItem));
		this.overlayGrid.setAdapter(this.overlayAdapter);
		this.overlayGrid.setOnItemClickListener(new OverlayItemClickListener(this));
		int widthDip = getWindowManager().getDefaultDisplay().getWidth();
		double ratio = (double) widthDip / getWindowManager().getDefaultDisplay().getHeight();
		// two columns, keeping the screen's aspect ratio
		gridItemWidth = (widthDip
				- (this.overlayGrid.getPaddingLeft() + this.overlayGrid.getPaddingRight())
				- (this.overlayGrid.getListPaddingLeft() + this.overlayGrid.getListPaddingRight()))
				/ 2 - 10;
		gridItemHeight = (int) Math.round(gridItemWidth / ratio);
	}

	/**
	 * Unlike the checkout dialog, this one can be cancelled, and ProgressCancelListener handles
	 * the cancel.
	 */
	private void showProgress(int paramInt) {
		this.progressDialog = ProgressDialog.show(this, "", getString(paramInt), true, true, new ProgressCancelListener(this));
	}

	/**
	 * Returns null when the item has no related list. Each related item's URL serves as both the
	 * thumbnail and the source.
	 */
	private ArrayList<Media> toMediaList(StoreItem paramStoreItem) {
		ArrayList<Media> localArrayList;
		if (paramStoreItem.getRelatedItems() == null) {
			localArrayList = null;
		} else {
			localArrayList = new ArrayList<>();
			for (StoreItem localStoreItem : paramStoreItem.getRelatedItems()) {
				Media localMedia = ModelFactory.getInstance().createMedia();
				localMedia.setThumbnailUrl(localStoreItem.getUrl());
				localMedia.setSourceUrl(localStoreItem.getUrl());
				localMedia.setCaption(localStoreItem.getName());

				localArrayList.add(localMedia);
			}
		}
		return localArrayList;
	}

	/**
	 * Only one download runs at a time. A new URL cancels the earlier request before starting its
	 * own, and a blank URL is ignored.
	 */
	void downloadOverlay(String url) {
		if (TextHelper.isBlank(url))
			return;
		if (this.overlayDownloadRequest != null) {
			this.overlayDownloadRequest.cancel();
			this.overlayDownloadRequest = null;
		}
		overlayDownloadRequest = ServiceFactory.getInstance().createImageRequest();
		overlayDownloadRequest.setImageUrl(url);
		((BaseHttpService) overlayDownloadRequest).setCallback(this);
		overlayDownloadRequest.start();
		showProgress(StringResources.download_overlay);
	}

	private void loadStoreItems(boolean paramBoolean) {
		if (this.emptyView != null)
			this.emptyView.showMessage(StringResources.loading);
		if (this.titleBar != null)
			this.titleBar.showProgress();
		this.storeItemRequest = ServiceFactory.getInstance().createStoreItemService();
		this.storeItemRequest.setProductId(this.storeItem.getProductId());
		this.storeItemRequest.setPageId(this.storeItem.getStoreId());
		this.storeItemRequest.setFallbackToCache(true);
		((BaseHttpService) this.storeItemRequest).setCallback(this);
		this.storeItemRequest.start();
	}

	/**
	 * Creates the named file in the temp folder if it is absent. When there is no temp folder or
	 * creation fails, finish() is called, but a File is still returned.
	 */
	private File getTempOverlayFile(String paramString) {
		File localFile1 = StorageUtils.getTempFolder();
		if (localFile1 == null)
			finish();
		File localFile2 = new File(localFile1, paramString);
		try {
			if (!localFile2.exists())
				localFile2.createNewFile();
		} catch (IOException localIOException) {
			finish();
		}
		return localFile2;
	}

	private void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		this.titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));
		this.titleBar.setTitle(getString(StringResources.select_pose));
		this.titleBar.setHomeClickListener(new TitleBackListener(this));
	}

	@Override
	public void onFailure(ServiceRequest paramServiceRequest, Exception paramException) {
		if ((paramServiceRequest instanceof ImageRequest)) {
			this.overlayDownloadRequest = null;
			runOnUiThread(new OverlayErrorRunnable(this));
		} else if ((paramServiceRequest instanceof StoreItemService)) {
			this.storeItemRequest = null;
			runOnUiThread(new StoreItemErrorRunnable(this));
		}
	}

	/**
	 * The bytes are decoded, saved to the temp overlay file and recycled on this callback's
	 * thread. Only the result handling is posted to the UI thread, with the raw object, which may
	 * be null.
	 */
	@Override
	public void onSuccess(ServiceRequest paramServiceRequest, Object paramObject) {
		if ((paramServiceRequest instanceof ImageRequest)) {
			this.overlayDownloadRequest = null;
			if (paramObject != null) {
				Bitmap localBitmap = BitmapUtils.decodeBytes((byte[]) paramObject, 0, ((byte[]) paramObject).length);
				CameraActivity.saveBitmap(localBitmap, Uri.fromFile(getTempOverlayFile("alert_temp_overlay.jpg")));
				BitmapUtils.recycleBitmap(localBitmap);
			}
			runOnUiThread(new OverlayResultRunnable(this, paramObject));
		} else if ((paramServiceRequest instanceof StoreItemService)) {
			this.storeItemRequest = null;
			ArrayList<Media> list = toMediaList((StoreItem) paramObject);
			runOnUiThread(new MediaListRunnable(this, list));
		}
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		// The result of request 1 with RESULT_OK closes this chooser as well.
		if ((paramInt1 == 1) && (paramInt2 == -1))
			finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		Bundle localBundle1 = getIntent().getExtras();
		if (localBundle1 != null)
			this.storeItem = ((StoreItem) localBundle1.getSerializable("item"));
		setContentView(Layout2.slapshot_overlay);

		setupGrid();
		setupTitleBar();

		// Related items are fetched only when the intent's item has none. The grid was already set
		// up above, with an empty or null list in that case.
		if ((this.storeItem.getRelatedItems() == null) || (this.storeItem.getRelatedItems().size() == 0))
			loadStoreItems(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.overlayDownloadRequest != null) {
			this.overlayDownloadRequest.cancel();
			this.overlayDownloadRequest = null;
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		}
		if (this.storeItemRequest != null) {
			this.storeItemRequest.cancel();
			this.storeItemRequest = null;
		}
	}
}
