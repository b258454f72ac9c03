/*
 * Shows the items of one store category passed in the launching intent, and finishes at once when
 * none is given. onCreate reads the category and page, builds the title bar and the list, and
 * setupList always calls fetchItems. The catalog request reports back through onSuccess or
 * onFailure, which post runnables to the UI thread.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.elririo.model.Page;
import com.elririo.model.store.StoreCategory;
import com.elririo.services.BaseHttpService;
import com.elririo.services.CatalogRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.CategoryListAdapter;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.TitleBar;

/**
 * Displays a list of items in a single category
 */
public class StoreCategoryActivity extends BaseAlertActivity implements ServiceCallback {

	/**
	 * Taken from the intent extras, may stay null, and is sent unchanged with every catalog
	 * request.
	 */
	Page page;

	CategoryListAdapter adapter;
	EmptyView emptyView;
	TitleBar titleBar;

	private StoreCategory category;

	/**
	 * Fetch the items in this category from the backend
	 * 
	 * @param forceServerCall
	 *            indicates if this should get the items from the server or locally
	 */
	final void fetchItems(boolean forceServerCall) {
		// emptyView is assigned only in setupList, so this check lets a fetch run before that
		// without failing.
		if (emptyView != null) {
			emptyView.showLoading(StringResources.loading);
		}
		// titleBar has no null check, so setupTitleBar must run before any fetch.
		titleBar.showProgress();

		// The category name serves as the catalog id, and the cast below assumes the factory
		// returns a BaseHttpService, or it throws ClassCastException.
		CatalogRequest request = ServiceFactory.getInstance().createCatalogRequest();
		request.setCatalogId(category.getName());
		request.setPage(page);
		((BaseHttpService) request).setCallback(this);
		request.setForceRefresh(forceServerCall);
		request.start();
	}

	/**
	 * Sets up the list view and shows the items of the selected {@link StoreCategory}
	 */
	private void setupList() {
		adapter = new CategoryListAdapter(this);

		ListView listView = (ListView) findViewById(ViewIds.store_item);
		emptyView = (EmptyView) findViewById(ViewIds.item_loading);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StoreCategoryItemClickListener(this));

		// Both branches fetch; when items are already held, they are shown first and then replaced
		// once the request returns.
		if (category.getItems() == null || category.getItems().size() == 0) {
			fetchItems(false);
		} else {
			adapter.replaceItems(category);
			adapter.notifyDataSetChanged();

			fetchItems(false);
		}
	}

	/** Wire up the title buttons and texts */
	protected void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		View titleBarView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(titleBarView);
		titleBar.clearButton(3);
		titleBar.setTitle(category == null ? "" : category.getTitle());
		titleBar.setHomeClickListener(new StoreCategoryBackClickListener(this));

		titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh, new StoreCategoryRefreshClickListener(this), 3, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, and setupTitleBar's
		// setFeatureInt depends on this custom title feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		if (getIntent().getExtras() != null) {
			category = (StoreCategory) getIntent().getExtras().get("storeCategory");
			page = (Page) getIntent().getExtras().get("page");
		}
		// A missing extras bundle or storeCategory key leaves category null, so no views are
		// built.
		if (category == null) {
			finish();
		} else {
			setContentView(Layout2.menu_store_item_list);
			setupTitleBar();

			setupList();
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object data) {
		// Only catalog requests are handled, and the data goes to the UI thread, since views may
		// only change there.
		if (request instanceof CatalogRequest) {
			runOnUiThread(new StoreCategoryLoadedRunnable(this, data));
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception failure) {
		if (request instanceof CatalogRequest) {
			runOnUiThread(new StoreCategoryLoadFailRunnable(this));
		}
	}

}
