/*
 * Fragment for the explore screen of a store. It starts from a Page passed in its arguments, or
 * from a store id that it resolves into a Page through a page request. Once a Page is known,
 * populateStoreView builds the list header, picks one of two category adapters and starts the
 * category request. A cover request fills the header image when no cover URL is configured. Each
 * of the three requests is cancelled before it is restarted, and its results are moved onto the UI
 * thread. onPause cancels whichever requests are still pending and records them, and onResume
 * starts them again.
 */
package com.elririo.ui.container;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.Page;
import com.elririo.model.SocialLoyaltyActionResult;
import com.elririo.model.store.StoreCategory;
import com.elririo.model.store.StoreItem;
import com.elririo.services.FacebookCoverRequest;
import com.elririo.services.PageService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreCategoryService;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.AlertMainActivity;
import com.elririo.ui.activity.ExplorerActivity;
import com.elririo.ui.activity.ProductDispatchActivity;
import com.elririo.ui.activity.StoreCategoryActivity;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.ActivityResultHandler;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.LoyaltyActionListener;

/*
 * This is the fragment for Explore section in the app.
 *
 */
public class StoreDetailFragment extends Fragment implements ServiceCallback, ResultListener, LoyaltyActionListener {
    private View rootView;

    /**
     * Saved in onCreateView and used by the adapters to inflate their rows, so it must be set
     * before populateStoreView runs.
     */
    LayoutInflater inflater;
    Page page;
    private String storeId;
    private PageService storeTask;
    private StoreCategoryService pageTask;
    private FacebookCoverRequest loadTask;
    private ActivityResultHandler resultHandler;
    /**
     * Set in onPause to show which requests were still pending when they were cancelled. onResume
     * reads them and then clears them.
     */
    private boolean resumeStoreTask, resumeLoadTask, resumePageTask;
    BaseAdapter adapter;
    LoaderImageView storeImage;
    EmptyView emptyView;
    TitleBar loader;
    private View offlineIndicator;
    private View headerView;
    String imageUrl;
    private View footerView;
    private StoreDetailListView catalogList;
    private boolean brandStyle = false;

    /**
     * Returns the singular label for any count of one or less, 0 included, and the plural label
     * above that. For 1 and for 0 it returns one_item; for 5 it returns x_items.
     */
    String itemsLabel(int n) {
        return n > 1 ? getString(StringResources.x_items) : getString(StringResources.one_item);
    }

    /**
     * Sets the title, a home action and a refresh button. Home calls showValidation when the host
     * is an ExplorerActivity and otherwise goes back.
     */
    private void initTitleBar(View view) {
        if (view != null) {
            loader = new TitleBar(view);
            loader.setTitle(TextHelper.getAppString(StringResources.explore));
            loader.setHomeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof ExplorerActivity) {
                        ((ExplorerActivity) getActivity()).showValidation();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
            loader.addOrUpdateButton(getActivity(), TextHelper.getAppString(StringResources.refresh), Drawable2.refresh,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    }, 3, false);
        }
    }

    /**
     * Cancels any cover request still running, so that only the newest one calls back into this
     * fragment. A refresh runs it with a forced refresh and not silent; a normal load runs it silent.
     */
    private void loadStoreCatalog(Page mStore, boolean isRefresh) {

        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        loadTask = new FacebookCoverRequest(mStore.getId());
        loadTask.setCallback(this);
        loadTask.setForceRefresh(isRefresh);
        loadTask.setFallbackToCache(true);
        loadTask.setSilent(isRefresh ? false: true);
        loadTask.start();
    }

    /**
     * The leaf cap of 6 matches the six entry slots that CategoryAdapter fills in each row. Normal
     * loads run silent, and a refresh forces new data and is not silent.
     */
    private void loadCategories(Page mStore, boolean isRefresh, String id) {

        if (pageTask != null) {
            pageTask.cancel();
            pageTask = null;
        }

        pageTask = ServiceFactory.getInstance().createStoreCategoryService();
        pageTask.setCallback(this);
        pageTask.setStoreId(mStore.getId());
        pageTask.setForceRefresh(isRefresh);
        pageTask.setLeafArrayCap(6);
        pageTask.setSilent(!isRefresh);
        pageTask.start();
    }

    /**
     * Opens the category screen with the current page and the chosen category as extras. A null
     * category is ignored.
     */
    void openCategory(StoreCategory category) {
        if (category != null) {
            Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);
            intent.putExtra("page", page);
            intent.putExtra("storeCategory", category);
            startActivity(intent);
        }
    }

    /**
     * Tracks the item before it opens the product screen with the page and item as extras.
     */
    void openItem(StoreItem storeItem) {
        if (storeItem != null) {
            TrackingManager.trackItem(storeItem);
            Intent intent = new Intent(getActivity(), ProductDispatchActivity.class);
            intent.putExtra("page", page);
            intent.putExtra("item", storeItem);
            startActivity(intent);
        }
    }

    /**
     * A pending page request is cancelled before its replacement starts, so only the new one is
     * expected to report back.
     */
    private void loadStoreById(String id, boolean isRefresh) {
        if (storeTask != null) {
            storeTask.cancel();
        }
        storeTask = ServiceFactory.getInstance().createPageService();
        storeTask.setForceRefresh(isRefresh);
        storeTask.setCallback(this);
        storeTask.setPageId(id);
        storeTask.start();

    }

    /**
     * Builds the list header, chooses the adapter and starts the category request. It runs either
     * from onCreateView, when a Page came in the arguments, or after the page request succeeds.
     */
    final void populateStoreView() {

        headerView = inflater.inflate(Layout2.explore_list_header, null);
        storeImage = (LoaderImageView)headerView.findViewById(ViewIds.store_image);
        storeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The cover from the skin config wins over the page's cover image URL. If both are blank,
        // imageUrl keeps whatever value it already had.
        if (TextHelper.isNotBlank(AppStateManager.getInstance().getExploreCoverImageUrl())) {
            imageUrl = AppStateManager.getInstance().getExploreCoverImageUrl();
        } else if (TextHelper.isNotBlank(page.getCoverImageUrl())) {
            imageUrl = page.getCoverImageUrl();
        }
        storeImage.loadImage(imageUrl, 0);

        // When no cover URL was found, the cover request runs with a forced refresh, and its
        // result later replaces the header image in onSuccess.
        if (TextHelper.isEmptyObject(imageUrl)) {
            loadStoreCatalog(page, true);
        }

        TextView storeName = (TextView)headerView.findViewById(ViewIds.store_name);
        View brandDesc = headerView.findViewById(ViewIds.brand_desc);

        // brandStyle starts false, so unless something sets it the store name is shown and the
        // brand description is hidden.
        if (brandStyle) {
            storeName.setVisibility(View.GONE);
            brandDesc.setVisibility(View.VISIBLE);
        } else {
            storeName.setVisibility(View.VISIBLE);
            storeName.setText(page.getName());
            brandDesc.setVisibility(View.GONE);
        }

        // A skin value of "1" hides the shop link and its divider; with any other value the link
        // opens the main activity on tab 11 with CLEAR_TOP and SINGLE_TOP, so an instance already
        // running is brought forward and reused.
        if ("1".equals(AlertSkinConfig.getInstance().getStringAtPath("explore", "hide_store_link"))) {
            headerView.findViewById(ViewIds.visit_shop).setVisibility(View.GONE);
            headerView.findViewById(ViewIds.visit_shop_divider).setVisibility(View.GONE);

        } else {
            headerView.findViewById(ViewIds.visit_shop).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AlertMainActivity.class);
                    intent.putExtra("page", page);
                    intent.putExtra("tab", 11);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(intent);
                }
            });
        }

        catalogList = (StoreDetailListView)rootView.findViewById(ViewIds.catalog_list);
        // The header is added before setAdapter is called, which older Android list views require.
        catalogList.addHeaderView(headerView);

        if (footerView != null) {
            catalogList.addFooterView(footerView);
        }

        // The flag was set in onCreate from the skin template, and onSuccess reads it again to
        // cast the adapter to the same class.
        if (AppStateManager.getInstance().isUseBlockLayoutInExplore()) {
            adapter = new StoreCategoryAdapter(this);
        } else {
            adapter = new CategoryAdapter(this);
        }
        catalogList.setAdapter(adapter);

        // The category result reaches onSuccess, which fills the adapter and hides the empty view.
        loadCategories(page, false, "0");

        offlineIndicator = rootView.findViewById(ViewIds.offline_indicator);
    }

    private void updateOfflineIndicator() {
        if (offlineIndicator != null) {
            offlineIndicator.setVisibility(AppStateManager.getInstance().isNetworkAvailable() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows progress, then reloads the categories when the page is known, or reloads the page when
     * only the store id is known. The onSuccess and onFailure handlers hide the progress again.
     */
    public void refresh() {
        if (loader != null) {
            loader.showProgress();
        }
        if (page != null) {
            loadCategories(page, true, "0");
        } else if (storeId != null) {
            emptyView.setVisibility(View.VISIBLE);
            loadStoreById(storeId, true);
        } else {
            emptyView.showMessage(StringResources.no_content_available);
        }
    }


    @Override
    public void onLoyaltyResult(final ServiceRequest request, final SocialLoyaltyActionResult result) {

        if (result == null || !(result instanceof SocialLoyaltyActionResult)) {
            return;
        }

        new Handler(AppStateManager.getInstance().getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                if (result.getPoints() > 0) {
                    Toast.makeText(AppStateManager.getInstance().getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFailure(ServiceRequest request, final Exception e) {

        // Clearing the task reference means onPause will not restart this request. A page failure
        // shows an error message, while a category failure only hides the progress.
        if (request instanceof PageService) {
            storeTask = null;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loader.hideProgress();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showMessage(StringResources.fail_to_get_content);
                }
            });

        } else if (request instanceof StoreCategoryService) {
            pageTask = null;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loader.hideProgress();
                }
            });
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, final Object data) {

        if (request instanceof PageService) {
            storeTask = null;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    page = (Page)data;
                    populateStoreView();
                }
            });

        } else if (request instanceof FacebookCoverRequest) {
            loadTask = null;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    imageUrl = (String)data;
                    storeImage.loadImage(imageUrl, 0);
                }
            });

        } else if (request instanceof StoreCategoryService) {
            pageTask = null;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    loader.hideProgress();

                    if (AppStateManager.getInstance().isUseBlockLayoutInExplore()) {
                        ((StoreCategoryAdapter)adapter).rebuildCategories((StoreCategory)data);
                    } else {
                        ((CategoryAdapter)adapter).loadCategory((StoreCategory)data);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onResult(ServiceRequest request, Object data) {
        // A null result is ignored; any other result is handled exactly as a success.
        if (data != null) {
            onSuccess(request, data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    /************************************ life cycle *******************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultHandler = new ActivityResultHandler(this);
        // Block layout is used unless the skin's explore template is "1", and the choice is stored
        // globally before any view is built.
        AppStateManager.getInstance().setUseBlockLayoutInExplore(!"1".equals(AlertSkinConfig.getInstance().getStringAtPath("explore", "template")));

        if (getArguments() != null) {
            page = (Page)getArguments().get("shop");
            storeId = getArguments().getString("storeID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // With no parent container no view is created, and the fragment shows nothing.
        if (parent != null) {
            this.inflater = inflater;
            rootView = inflater.inflate(Layout2.store_detail, null);

            emptyView = (EmptyView)rootView.findViewById(ViewIds.empty_view);

            // A Page from the arguments is shown at once. A store id first shows the empty view
            // and fetches the page. With neither, a no-content message is shown.
            if (page != null) {
                populateStoreView();

            } else if (storeId != null) {
                emptyView.setVisibility(View.VISIBLE);
                loadStoreById(storeId, false);

            } else {
                emptyView.showMessage(StringResources.no_content_available);
            }

            initTitleBar(rootView.findViewById(ViewIds.unify_title_bar));
            return rootView;
        }
        return null;
    }

    @Override
    public void onPause() {

        // The pending state must be recorded before the cancels below, because those cancels set
        // the task fields to null.
        resumeStoreTask = storeTask != null;
        resumeLoadTask = loadTask != null;
        resumePageTask = pageTask != null;

        if (storeTask != null) {
            storeTask.cancel();
            storeTask = null;
        }

        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        if (pageTask != null) {
            pageTask.cancel();
            pageTask = null;
        }

        // The loyalty listener is removed while paused and is set again in onResume.
        if (AppStateManager.getInstance().isSocialLoyaltyEnabled()) {
            AppStateManager.getInstance().setLoyaltyActionListener(null);
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (AppStateManager.getInstance().isSocialLoyaltyEnabled()) {
            AppStateManager.getInstance().setLoyaltyActionListener(this);
        }

        // Only requests that were pending when the fragment paused are restarted, and the cover
        // request restarts with a forced refresh.
        if (resumeStoreTask && storeId != null) {
            loadStoreById(storeId, false);
        }
        if (resumeLoadTask && page != null) {
            loadStoreCatalog(page, true);
        }
        if (resumePageTask && page != null) {
            loadCategories(page, false, "0");
        }
        resumeStoreTask = resumeLoadTask = resumePageTask = false;

        // Shows the offline indicator when no network is available; it stays unchanged until
        // populateStoreView has found it.
        updateOfflineIndicator();
    }


}
