/*
 * Shows one free store item: its icon, name, short description and an optional linkified long
 * description. The item comes from the intent as a serialized extra, or is fetched by store id and
 * product id through StoreItemService. onSuccess stores the result and posts
 * FreeProductLoadRunnable through the handler. onStop cancels an unfinished fetch and sets
 * reloadOnRestart, and onRestart then fetches again.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elririo.model.store.StoreItem;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.StoreItemService;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.Layout2;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

public class FreeProductDetailsActivity extends BaseAlertActivity implements ServiceCallback {
    private String storeId;
    private String productId;
    private StoreItemService itemRequest;
    private boolean reloadOnRestart;
    private TitleBar titleBar;
    private StoreItem item;
    /**
     * Created together with the activity, so its posts run on the main thread.
     */
    private Handler handler = new Handler();

    final void showItem() {
        // Does nothing while item is null, so it can be called before a fetch finishes.
        if (item != null) {
            ((LoaderImageView) findViewById(ViewIds.icon)).setLoadingImageEnabled(true);
            ((LoaderImageView) findViewById(ViewIds.icon)).loadImage(item.getSmallImageUrl(), 0);
            ((TextView) findViewById(ViewIds.name)).setText(item.getName());
            ((TextView) findViewById(ViewIds.description)).setText(item.getShortDescription());
            // A blank long description hides the whole detail section rather than showing an empty
            // heading.
            if (TextHelper.isNotBlank(item.getDescription())) {
                TextView detailContent = ((TextView) findViewById(ViewIds.detail_content));
                ((TextView) findViewById(ViewIds.product_detail)).setText(StringResources.product_details);
                detailContent.setText(item.getDescription());
                detailContent.setOnTouchListener(new FreeProductTextColorTouchListener(this));
                // The touch listener is attached before the text is linkified.
                InlineBrowserLinkifier.linkify(detailContent, this);
            } else {
                findViewById(ViewIds.detail).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        // A failed fetch only drops the request; the screen keeps its current views and does not
        // retry.
        itemRequest = null;
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        itemRequest = null;
        // The result must be a StoreItem; the views are updated later through the handler, not
        // inside this callback.
        item = (StoreItem) result;
        handler.post(new FreeProductLoadRunnable(this));
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(Layout2.free_product_details);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View titleBarView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(titleBarView);
        titleBar.setContentMode(TitleBar.CONTENT_LOGO);
        titleBar.setHomeClickListener(new FreeProductCloseClickListener(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            item = (StoreItem) extras.getSerializable("item");
            storeId = extras.getString("storeID");
            productId = extras.getString("productID");
        }

        // An item passed in the intent wins; otherwise both ids must be non-blank before anything
        // is fetched.
        if (item != null) {
            showItem();
        } else if (TextHelper.isNotBlank(storeId) && TextHelper.isNotBlank(productId)) {
            loadItem();
        }
    }

    private void loadItem() {
        StoreItemService service = ServiceFactory.getInstance().createStoreItemService();

        // The service is kept in itemRequest so that onStop can cancel it.
        itemRequest = service;
        itemRequest.setPageId(storeId);
        itemRequest.setProductId(productId);
        ((BaseHttpService) itemRequest).setCallback(this);
        itemRequest.setUseCache(true);
        itemRequest.start();
    }

    @Override
    protected void onStop() {
        if (itemRequest != null) {
            itemRequest.cancel();
            itemRequest = null;
            // Only a fetch that was cut off is retried; if the fetch had already finished, the
            // flag stays false.
            reloadOnRestart = true;
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The item request cancelled in onStop starts again when the screen comes back.
        if (reloadOnRestart) {
            reloadOnRestart = false;
            loadItem();
        }
    }

}
