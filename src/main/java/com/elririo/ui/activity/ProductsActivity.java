/*
 * Shows a paged grid of shop products, either for a store category or for a keyword or SKU search,
 * chosen from the intent extras. onCreate reads those extras and builds the views. It then either
 * shows a product list passed in, requests the first page, or starts a user stores request.
 * refresh and reload send keyword searches to loadProducts and category browsing to fetchProducts.
 * Every request calls back into onSuccess or onFailure, which post work to the UI thread, and
 * addLoadedProducts merges each page into the shared list and paging counters. Sort and filter
 * choices come back through openFragment and restart loading from page 1.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.elririo.model.shop.AdhocNativeShopProductSortMode;
import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopConfig;
import com.elririo.model.shop.ShopItem;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductSortOption;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserStoresRequest;
import com.elririo.services.shop.CategoryProductsService;
import com.elririo.services.paging.Pageable;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.FragmentOpener;
import com.elririo.ui.container.ProductAdapter;
import com.elririo.ui.container.ShopOptionFilterFragment;
import com.elririo.ui.container.ShopSortOptionFragment;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.CartBadgeUpdater;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductsActivity extends SearchBoxActivity implements ServiceCallback, FragmentOpener
{

	private GridView gridView;
	EmptyView emptyView;
	ProductAdapter productAdapter;
	ShopCategory category;
	List<ShopProduct> products;
	UserStoresRequest optionsRequest;
	private CategoryProductsService productRequest;
	private com.elririo.services.shop.RelatedProductsService searchRequest;

	/**
	 * Starts as the inverse of the "has_more" extra and is later set by addLoadedProducts when a
	 * page reports no more results or the result is not a list.
	 */
	boolean allProductsLoaded = false;
	/**
	 * Set when a product or search request starts and cleared by resetLoadingState; onResume
	 * checks it so it does not start a second load.
	 */
	boolean loading = false;
	/**
	 * When true, the next result replaces the list instead of being appended, because
	 * addLoadedProducts rebuilds the list and counters first.
	 */
	boolean reloading = false;
	/**
	 * Counts every item in each result list, including items that are not ShopProduct, so it can
	 * be larger than products.size().
	 */
	int productCount = 0;
	/**
	 * The last page loaded; a non-clearing load asks for pageNumber + 1.
	 */
	private int pageNumber = 0;

	private String keyword;
	String pageId2;
	boolean isSku;
	private String previousKeyword = "";

	private View cartView;
	ShopProductSortOption sortOption;
	/**
	 * Replaced by the list returned from the filter fragment; it is only added to a request when
	 * non-empty.
	 */
	List<ShopProductFilterOptionType> selectedFilters = new ArrayList<ShopProductFilterOptionType>();
	/**
	 * Comes from the intent; when null or empty the filter button is disabled in setupOptions.
	 */
	List<ShopProductFilterOptionType> filterOptions;

	TitleBar titleBar;
	/**
	 * Only used when the native adhoc shop API is on; otherwise sortOption is used.
	 */
	AdhocNativeShopProductSortMode sortMode = AdhocNativeShopProductSortMode.defaultSortMode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (getIntent().getExtras() != null)
		{
			category = (ShopCategory) getIntent().getExtras().get("storeCategory");
			products = (List<ShopProduct>) getIntent().getExtras().get("productList");
			// A non-empty list passed in counts as page 1, so the next load asks for page 2.
			if ((products != null) && (products.size() > 0))
			{
				pageNumber += 1;
			}
			// A missing "has_more" extra reads as false, which marks all products as already
			// loaded.
			allProductsLoaded = !getIntent().getExtras().getBoolean("has_more", false);

			pageId2 = (String) getIntent().getExtras().get("pageID");
			this.keyword = getIntent().getExtras().getString("keyword");
			this.isSku = getIntent().getExtras().getBoolean("isSKU");

			//getting filter options
			filterOptions = (List<ShopProductFilterOptionType>) getIntent().getExtras().get("options list");

		}

		// At least a category or a non-blank keyword is needed; without either the activity
		// returns result code 1 and closes without inflating its layout.
		if ((this.category == null) && (TextHelper.isBlank(this.keyword)))
		{
			setResult(1);
			finish();
		}
		else
		{
			setContentView(Layout2.products_layout);

			this.setupTitleBar();

			// Must run before the adapter is used below, because it creates productAdapter.
			showValidation();

			// With a page id, products passed in are shown directly, or else the first page is
			// requested; without a page id a user stores request is started instead.
			if (TextHelper.isNotBlank(pageId2))
			{
				if ((products != null) && (products.size() != 0))
				{
					productAdapter.setProducts(products);
					productAdapter.notifyDataSetChanged();
				}
				else
				{
					// pageNumber is still 0 here, so this non-clearing load asks for page 1.
					refresh(false, false);
				}
			}
			else
			{
				loadCategory(false);
			}
		}
	}

	/**
	 * Only reached when the keyword is blank, which onCreate allows only when a category is set,
	 * so category.getId() has a category to read.
	 */
	private CategoryProductsService createProductRequest(int pageNumber2)
	{
		CategoryProductsService request = ServiceFactory.getInstance().createCategoryProductsRequest();
        request.setCategoryId(category.getId());
        request.setPageId(pageId2);
        request.setPage(pageNumber2);
        request.setPageSize(10);

		//NATIVE ADHOC SHOP API
		if (AppStateManager.getInstance().isUseAdhocNativeShopAPI())
		{
			// With the native API the factory's request is cast to the native type so it can take
			// the sort mode; filters are still added below in both modes.
			com.elririo.services.shop.NativeCategoryProductsRequest mMobileRequest = ((com.elririo.services.shop.NativeCategoryProductsRequest) request);
			mMobileRequest.setSortMode(sortMode);
		}
		else if (sortOption != null)
		{
			request.setSortOption(sortOption);
		}

		if ((selectedFilters != null) && (!selectedFilters.isEmpty()))
		{
			request.setFilters(selectedFilters);
		}
		return request;
	}

	private com.elririo.services.shop.RelatedProductsService createSearchRequest(int pageNumber4)
	{
		com.elririo.services.shop.RelatedProductsService request = ServiceFactory.getInstance().createProductSearchRequest();
		request.setPageId(pageId2);
		request.setKeyword(this.keyword);
		request.setPage(pageNumber4);
		request.setSku(this.isSku);
		request.setPageSize(10);

		// Unlike category requests, a search on the native API sends only the sort mode, with no
		// sort option and no filters.
		if (!AppStateManager.getInstance().isUseAdhocNativeShopAPI())
		{
			if (sortOption != null)
			{
				request.setSortOption(sortOption);
			}
			if ((selectedFilters != null) && (!selectedFilters.isEmpty()))
			{
				request.setFilters(selectedFilters);
			}
		}
		else
		{// new native adhoc API
			com.elririo.services.shop.NativeProductSearchRequest mMobileRequest = ((com.elririo.services.shop.NativeProductSearchRequest) request);
			mMobileRequest.setSortMode(sortMode);
		}

		return request;
	}

	/**
	 * Cancels any running category request and clears the flags before starting a new one.
	 * Example: clear false with pageNumber 2 asks for page 3; clear true asks for page 1 and sets
	 * reloading.
	 */
	private void fetchProducts(boolean clear)
	{
		if (productRequest != null)
		{
			productRequest.cancel();
			resetLoadingState();
		}

		synchronized (this)
		{
			loading = true;
		}

		int page;
		if (clear)
		{
            reloading = true;
			page = 1;
		}
		else if (pageNumber < 0)
		{
			page = 1;
		}
		else
		{
			page = pageNumber + 1;
		}
		productRequest = createProductRequest(page);
        // Only a clearing load asks the service to force a refresh.
        productRequest.setForceRefresh(clear);
        productRequest.setCallback(this);
        productRequest.start();
	}

	/**
	 * A load goes back to page 1 when either flag is true, and only the first flag forces a
	 * refresh. Example: openProductList calls refresh(false, true), which gives page 1 with
	 * reloading set but no forced refresh.
	 */
	private void loadProducts(boolean clear, boolean discardNotachableData)
	{

		if (this.searchRequest != null)
		{
			this.searchRequest.cancel();
			resetLoadingState();
		}

		synchronized (this)
		{
			loading = true;
		}

		int page;
		if ((!clear) && (!discardNotachableData))
		{
			if (pageNumber < 0)
			{
				page = 1;
			}
			else
			{
				page = pageNumber + 1;
			}
		}
		else
		{
			page = 1;
			reloading = true;
		}

		this.searchRequest = createSearchRequest(page);
        this.searchRequest.setForceRefresh(clear);
        ((BaseHttpService) this.searchRequest).setCallback(this);
        this.searchRequest.start();
	}

	/**
	 * Connects the grid to its empty view, a new adapter, and the click and scroll listeners, and
	 * sets up the option bar.
	 */
	private void showValidation()
	{
		showNextStep();

		gridView = (GridView) findViewById(ViewIds.product_grid);
		emptyView = (EmptyView) findViewById(ViewIds.empty_view);
		gridView.setEmptyView(emptyView);
		productAdapter = new ProductAdapter(ProductsActivity.this);
		gridView.setAdapter(productAdapter);
		gridView.setOnItemClickListener(new ProductsItemClickListener(ProductsActivity.this));

		setupOptions();

		gridView.setOnScrollListener(new ProductsScrollListener(ProductsActivity.this));
	}

	/**
	 * Sets up the sort and filter option bar.
	 */
	private void setupOptions()
	{
		findViewById(ViewIds.sort_option).setOnClickListener(new ProductsSortOptionsClickListener(ProductsActivity.this));
	((TextView) findViewById(ViewIds.sort_type)).setText(getString(StringResources.sort).toUpperCase(SettingsManager.getInstance().getLocale()));

		// With the native API the current sort mode label is always shown; otherwise the config
		// decides whether sorting is enabled.
		if (AppStateManager.getInstance().isUseAdhocNativeShopAPI())
		{
			TextView sortValue = (TextView) findViewById(ViewIds.sort_value);
			sortValue.setVisibility(View.VISIBLE);
			sortValue.setText(ShopSortOptionFragment.getSortModeLabel(this.sortMode));
		}
		else
		{
			ShopConfig shopConfig = AppStateManager.getInstance().getShopConfig();
			if ((shopConfig == null) || (shopConfig.getSortOptions() == null) || (shopConfig.getSortOptions().isEmpty()))
			{
				findViewById(ViewIds.sort_option).setEnabled(false);
				((TextView) findViewById(ViewIds.sort_type)).setTextColor(getResources().getColor(
						Colors.grey_1));
			}

			// The config's default sort is applied only while nothing has been chosen, so a user
			// choice is kept.
			if ((this.sortOption == null) && (shopConfig != null) && (shopConfig.getDefaultSortOption() != null))
			{
				sortOption = shopConfig.getDefaultSortOption();
				TextView sortValue = (TextView) findViewById(ViewIds.sort_value);
				sortValue.setVisibility(View.VISIBLE);
				sortValue.setText(sortOption.getName());
			}

		}

		//filter options
		findViewById(ViewIds.option_filter).setOnClickListener(new ProductsFilterClickListener(ProductsActivity.this));
	((TextView) findViewById(ViewIds.filter_type)).setText(getString(StringResources.refine).toUpperCase(SettingsManager.getInstance().getLocale()));
		if ((this.filterOptions == null || this.filterOptions.isEmpty()))
		{
			findViewById(ViewIds.option_filter).setEnabled(false);
			((TextView) findViewById(ViewIds.filter_type)).setTextColor(getResources().getColor(
					Colors.grey_1));
		}
	}

	/**
	 * Unlike refresh, this keeps the current list and asks for the next page, and it does not show
	 * the loading message.
	 */
	final void reload()
	{
        this.titleBar.showProgress();
		if (TextHelper.isNotBlank(keyword))
		{
			loadProducts(false, false);
		}
		else
		{
            this.fetchProducts(false);
		}
	}

	/**
	 * Synchronized like the flag writes in fetchProducts and loadProducts.
	 */
	final void resetLoadingState()
	{
		synchronized (this)
		{
			productAdapter.setLoadingMore(false);
			this.loading = false;
			this.reloading = false;
		}
	}

	/**
	 * Takes the results of the sort and filter fragments from extras under "sort options" and
	 * "filter list"; null extras are ignored.
	 */
	@Override
	public void openFragment(Fragment fragment, Bundle extras) {
		if ((extras != null)) {
			if (fragment instanceof ShopSortOptionFragment) {

				// Any non-null mode reloads, even if it matches the current one.
				if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {//new adhoc native shop API
					//sort modes
					AdhocNativeShopProductSortMode mode = (AdhocNativeShopProductSortMode) extras.get("sort options");

					if (mode != null) {
						sortMode = mode;
						TextView sortValue = (TextView) findViewById(ViewIds.sort_value);
						sortValue.setVisibility(View.VISIBLE);
						sortValue.setText(ShopSortOptionFragment.getSortModeLabel(sortMode));

						refresh(true, false);
					}
				} else {
					ShopProductSortOption sort = (ShopProductSortOption) extras.get("sort options");

					// A sort option reloads only when its name differs from the current one,
					// ignoring case.
					if (sort != null && (this.sortOption == null || !sortOption.getName().equalsIgnoreCase(sort.getName()))) {
						sortOption = sort;
						TextView sortValue = (TextView) findViewById(ViewIds.sort_value);
						sortValue.setVisibility(View.VISIBLE);
						sortValue.setText(sortOption.getName());
						refresh(true, false);
					}
				}
			} else if (fragment instanceof ShopOptionFilterFragment) {

				List<ShopProductFilterOptionType> options = (List<ShopProductFilterOptionType>) extras.get("filter list");

				// Any non-null list reloads; the filter label shows only while at least one filter
				// is selected.
				if (options != null) {
					selectedFilters = options;
					TextView filterValue = (TextView) findViewById(ViewIds.filter_value);
					if (!selectedFilters.isEmpty()) {
						filterValue.setVisibility(View.VISIBLE);
					} else {
						filterValue.setVisibility(View.GONE);
					}
					refresh(true, false);
				}
			}
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception error)
	{
		this.productRequest = null;
		// Flags are reset here before the UI task is posted; onSuccess does not reset them itself.
		resetLoadingState();
		runOnUiThread(new ProductsLoadedTask(this, request));
	}

	@Override
	public void onSuccess(ServiceRequest request, final Object result)
	{
		this.productRequest = null;
		// Result handling is posted with runOnUiThread so list and view changes happen on the UI
		// thread.
		runOnUiThread(new ProductsLoadResultTask(this, request, result));
	}

	/**
	 * Appends a page of loaded products and tracks whether all pages have been loaded.
	 */
	void addLoadedProducts(ServiceRequest request, Object result)
	{
		// Example: while reloading, a 10-item list whose request still has more gives pageNumber
		// 1, productCount 10 and allProductsLoaded false.
		if ((products == null) || reloading)
		{
			pageNumber = 0;
			products = new ArrayList<ShopProduct>();
			allProductsLoaded = false;
			productCount = 0;
		}
		// The page counter advances even when the result is null or not a list.
		pageNumber++;
		if ((result != null) && (result instanceof List))
		{
			for (ShopItem item : (List<ShopItem>) result)
			{
				// Items that are not ShopProduct are skipped here but still counted in
				// productCount below.
				if (item instanceof ShopProduct)
				{
					products.add((ShopProduct) item);
				}
			}
			productCount += ((List) result).size();
			if ((request instanceof Pageable) && !((Pageable) request).hasMore())
			{
				allProductsLoaded = true;
			}
		}
		else
		{
			allProductsLoaded = true;
		}
		Log.d("test", "added products: " + productCount + ", fully:" + allProductsLoaded);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// cartView is the cart button created in setupTitleBar.
		CartBadgeUpdater.updateCartBadge(this, cartView);
	}

	@Override
	protected void openProductList(String keyword, boolean isSKU)
	{
		// A blank keyword is ignored; otherwise the title and search terms change, the keyboard is
		// hidden, and the search restarts at page 1.
		if (!TextHelper.isBlank(keyword))
		{
			titleBar.setTitle(keyword);
			inputMethodManager.hideSoftInputFromWindow(keywordField.getWindowToken(), 0);

			previousKeyword = this.keyword;
			this.keyword = keyword;
			this.isSku = isSKU;
			refresh(false, true);
		}
	}

	/**
	 * The first flag restarts with a forced refresh; the second only restarts at page 1, and it is
	 * ignored when browsing a category.
	 */
	protected void refresh(boolean discardNotachableData, boolean clear)
	{
        this.titleBar.showProgress();
		this.emptyView.showMessage(StringResources.loading);
		if (TextHelper.isNotBlank(keyword))
		{
			loadProducts(discardNotachableData, clear);
		}
		else
		{
            this.fetchProducts(discardNotachableData);
		}
	}

	protected void loadCategory(boolean clear)
	{
		if (titleBar != null)
		{
			titleBar.showProgress();
		}

		// A running stores request is cancelled before a new one starts; its result also arrives
		// through onSuccess and onFailure.
		if (optionsRequest != null)
		{
			optionsRequest.cancel();
		}
		optionsRequest = ServiceFactory.getInstance().createUserStoresRequest();
        optionsRequest.setForceRefresh(clear);
        ((BaseHttpService) optionsRequest).setCallback(this);
        optionsRequest.start();
	}

	protected void setupTitleBar()
	{
		View titleBarView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(titleBarView);
		// The category name is used when there is a category, otherwise the search keyword.
		titleBar.setTitle(this.category == null ? keyword : this.category.getCategoryName());
		titleBar.setHomeClickListener(new ProductsBackClickListener(ProductsActivity.this));
		titleBar.addTitleButton(
				this,
				null,
				Drawable2.icon_search_recipient,
				new ProductsToggleClickListener(ProductsActivity.this),
				2);
		// Kept so the cart badge can be updated in onStart.
		this.cartView = titleBar.addTitleButton(this, "", Drawable2.icon_cart,
				new ProductsCartClickListener(ProductsActivity.this), 2);

		titleBar.addOrUpdateButton(
				this,
				getString(StringResources.refresh),
				Drawable2.refresh,
				new ProductsReloadClickListener(this),
				3, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		//reload unless a request is already running or products are already shown
		if (!loading && (productAdapter.getCount() == 0))
		{
            // Restarts at page 1 with a forced refresh.
            this.refresh(true, false);
		}
	}
}
