/*
 * Shows a shop's catalog as category pages in a ViewPagerWithGallery, once a store has been
 * chosen. handleIntent takes the store from the nativeshop_storeId skin setting, then from the
 * "store" or "storeID" extras, and otherwise opens StoreListFragment; openFragment with arguments
 * switches to the store named in them. searchCategories starts a CategoryRequest for pageId and
 * calls showNextStep. onSuccess and onFailure clear the request and post CatalogLoadCallback or
 * CatalogLoadFailed to the UI thread. bindCatalogViews hands the name and category lists to the
 * gallery and pager adapters. The onlyStore flag and the back stack depth together decide where
 * back goes.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elririo.model.Page;
import com.elririo.model.shop.ShopCategory;
import com.elririo.services.BaseHttpService;
import com.elririo.services.CatalogRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.CategoryRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.CategoryPagerAdapter;
import com.elririo.ui.container.FragmentOpener;
import com.elririo.ui.container.StoreListFragment;
import com.elririo.ui.container.UpperCaseStringAdapter;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.OnPageSelectedListener;
import com.elririo.ui.view.ViewPagerWithGallery;
import com.elririo.utils.CartBadgeUpdater;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AlertSkinConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Display shopping catalog.
 */
public class RootCatalogActivity extends SearchBoxActivity implements ServiceCallback, FragmentOpener, OnPageSelectedListener {
  String sku;
  String searchText;
  /**
   * Cleared at the start of every load; bindCatalogViews hands these lists to the adapters.
   */
  List<String> categoryNames = new ArrayList<>();
  List<ShopCategory> categories = new ArrayList<>();
  /**
   * Set from the is_only_store argument. It tells a single-store shop apart from one reached
   * through the store list, and it changes back handling and isTopLevel.
   */
  protected boolean onlyStore = false;
  EmptyView emptyView;
  TitleBar titleBar;
  private CategoryRequest catalogRequest;
  private View.OnClickListener toggleListener = new ToggleClickListener(this);
  private ViewPagerWithGallery viewPager;
  private UpperCaseStringAdapter galleryAdapter;
  private CategoryPagerAdapter pagerAdapter;
  private View cartView;

  /**
   * Both lists are emptied first, and any running request is cancelled and replaced. The request's
   * store comes from the pageId field, and its page index starts at 0.
   */
  void loadCategories(int cartID, String storeID, boolean refresh) {
    titleBar.showProgress();
    categoryNames.clear();
    categories.clear();
    if (catalogRequest != null) {
      catalogRequest.cancel();
    }
    catalogRequest = ServiceFactory.getInstance().createCategoryRequest();
    catalogRequest.setPageIndex(0);
    catalogRequest.setStoreId(pageId);
    catalogRequest.setForceRefresh(refresh);
    ((BaseHttpService) catalogRequest).setCallback(this);
    catalogRequest.start();
  }

  private void setupTitleBar() {
    final View titleBarView = findViewById(ViewIds.unify_title_bar);
    titleBar = new TitleBar(titleBarView);
    titleBar.setTitle(getString(StringResources.shop));
    titleBar.setHomeClickListener(new RefreshClickListener3(this));
    // The search toggle and the cart share priority 2; the cart view is kept so onStart can update
    // its badge.
    titleBar.addTitleButton(this, null, Drawable2.icon_search_recipient, toggleListener, 2);
    cartView = titleBar.addTitleButton(this, "", Drawable2.icon_cart,
      new CartClickListener(this), 2);
    titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh,
      new RetryClickListener(this), 3, false);
  }

  /**
   * Must run on the UI thread after categoryNames and categories are filled; the pager gets this
   * activity as its listener before it gets its adapters.
   */
  final void bindCatalogViews() {
    galleryAdapter.bind(this, categoryNames);
    pagerAdapter.configure(this, categories, pageId);
    viewPager.setListener(this);
    viewPager.setViewPagerAdapter(pagerAdapter);
    viewPager.setGalleryAdapter(galleryAdapter);
  }

  protected void handleIntent(Intent i) {
    // A non-blank skin setting wins over any store passed in the intent.
    if(TextHelper.isNotBlank(AlertSkinConfig.getInstance().getString("nativeshop_storeId"))){
      pageId = AlertSkinConfig.getInstance().getString("nativeshop_storeId");
      searchCategories(pageId);
    }else if (getIntent().getExtras() != null) {
      final Page store = (Page) getIntent().getExtras().get("store");
      final String idStore = getIntent().getExtras().getString("storeID");

      // A Page object takes precedence over a plain storeID string; with neither, the store list
      // opens.
      if (store != null) {
        if (TextHelper.isBlank(pageId) || TextHelper.notEqualsNullSafe(pageId, store.getId())) {
          // only pull page ID's off references if the ID's don't match
          pageId = store.getId();
          searchCategories(pageId);
        }
      } else if (TextHelper.isNotBlank(idStore)) {
        if (TextHelper.isBlank(pageId) || TextHelper.notEqualsNullSafe(pageId, idStore)) {
          // only pull page ID's off references if the ID's don't match
          pageId = idStore;
          searchCategories(pageId);
        }
      } else {
        // Open store list first
        openStoreList();
      }
    } else {
      // Open store list first
      openStoreList();
    }
  }

  /**
   * Handle arguments for this fragment/activity
   *
   * @param arguments parsed bundle data
   */
  public void handleArguments(Bundle arguments) {
    // Both keys are read on every call, so a missing key clears an earlier value.
    sku = arguments.getString("sku");
    searchText = arguments.getString("str");
    // With a store already held, its catalog loads again, and the load's callback opens them.
    if (TextHelper.isNotBlank(pageId) && (TextHelper.isNotBlank(sku) || TextHelper.isNotBlank(searchText))) {
      loadCategories(0, pageId, false);
    }
  }

  @Override
  public void openFragment(Fragment fragment, Bundle arguments) {
    // With arguments, a single-store shop clears the whole back stack, while otherwise only the
    // store list fragment is removed, and the catalog then loads. Without arguments,
    // showValidation either toggles the parent's menu or goes back.
    if (arguments != null) {
      pageId = arguments.getString("storeID");
      onlyStore = arguments.getBoolean("is_only_store", false);
      if (!onlyStore) {
        FragmentNavigator.removeFragment(this, getSupportFragmentManager().findFragmentByTag(StoreListFragment.class.getName()));
      } else {
        FragmentNavigator.clearBackStack(this);
      }
      searchCategories(pageId);
    } else {
      showValidation();
    }
  }

  @Override
  public void onFailure(ServiceRequest request, Exception e) {
    // The request is cleared before the task is posted, so a later load does not cancel a finished
    // request.
    if (request instanceof CategoryRequest) {
      catalogRequest = null;
      runOnUiThread(new CatalogLoadFailed(this));
    }
  }

  @Override
  public void onSuccess(ServiceRequest request, Object response) {
    if (request instanceof CategoryRequest) {
      catalogRequest = null;
      // The request is cleared before the task is posted, so a later load does not cancel a
      // finished request.
      runOnUiThread(new CatalogLoadCallback(this, response));
    }
  }

  /**
   * The keyword only travels as the storeID argument; the request reads pageId, which every caller
   * sets first. showNextStep runs right after the request starts, without waiting for the reply.
   */
  protected void searchCategories(String keyword) {
    loadCategories(0, keyword, false);
    showNextStep();
  }

  @Override
  public void onPageSelected(int position) {
  }

  protected void openStoreList() {
    Bundle bundle = new Bundle();
    bundle.putString("title", getString(StringResources.shop));
    FragmentNavigator.showFragment(this, android.R.id.content, StoreListFragment.class, bundle, false, true, StoreListFragment.class.getName());
  }

  @Override
  public void onActivityResult(int requestCode, int responseCode, Intent data) {
    super.onActivityResult(requestCode, responseCode, data);
    // Only request code 0 with result code 1 posts ProductNotFoundToast; every other result is
    // ignored here.
    if (requestCode == 0 && responseCode == 1) {
      runOnUiThread(new ProductNotFoundToast(this));
    }
  }

  @Override
  public void onBackPressed() {
    // These first two cases match isTopLevel. An onlyStore catalog with 0 entries, or a
    // multi-store catalog with 1 entry, is the top screen, so back goes to the parent; in the
    // second case the activity finishes when there is no parent. Anything else pops normally.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0 && getParent() != null && onlyStore) {
      getParent().onBackPressed();
    } else if (getSupportFragmentManager().getBackStackEntryCount() == 1 && !onlyStore) {
      if (getParent() != null) {
        getParent().onBackPressed();
      } else {
        finish();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layout2.root_catalog);
    setupTitleBar();

    galleryAdapter = new UpperCaseStringAdapter();
    pagerAdapter = new CategoryPagerAdapter();
    viewPager = (ViewPagerWithGallery) findViewById(ViewIds.top_navigator);
    emptyView = (EmptyView) findViewById(ViewIds.empty_view);
    // The search box starts hidden; onStart also closes search each time the activity starts.
    findViewById(ViewIds.shop_search_box).setVisibility(View.GONE);
    // The empty view shows loading from creation on, before any store is chosen.
    if (emptyView != null) {
      emptyView.setVisibility(View.VISIBLE);
      emptyView.showLoading(StringResources.loading);
    }

    // handleIntent runs after the views exist, because searchCategories uses the title bar and
    // openStoreList uses the content container.
    handleIntent(this.getIntent());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Every start resets search to closed and refreshes the cart badge.
    searchActive = false;
    setSearchBoxVisible(searchActive);
    CartBadgeUpdater.updateCartBadge(this, cartView);
  }

  public void showValidation() {
    // At the top level inside AlertMainActivity the parent's menu toggles; anywhere else the call
    // behaves like back.
    if (getParent() != null && getParent() instanceof AlertMainActivity && isTopLevel()) {
      ((AlertMainActivity) getParent()).toggleMenu();
    } else {
      onBackPressed();
    }
  }

  protected boolean isTopLevel() {
    return (getSupportFragmentManager().getBackStackEntryCount() == 0 && getParent() != null && onlyStore)
      || (getSupportFragmentManager().getBackStackEntryCount() == 1 && !onlyStore && getParent() != null);
  }
}
