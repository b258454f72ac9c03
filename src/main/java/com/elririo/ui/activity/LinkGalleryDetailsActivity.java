/*
 * Shows one store item's picture, product id and description, taken from the intent or fetched
 * from the server. onCreate binds an item from the extras at once. Without one, and when both
 * store and product ids are given, it starts loadItem and a progress dialog. Both callbacks clear
 * itemRequest and post a runnable through handler; on failure the runnable gets null instead of a
 * result. onStop cancels an unfinished request and onRestart starts it again from the same extras.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elririo.model.store.StoreItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

/**
 * Details of a gallery link item (item types 16 and 20, opened by ProductDispatchActivity with the
 * item in the "item" extra): picture, product id and description, and a button that opens the link
 * of a type 20 item in the in-app browser. An item given only by "storeID" and "productID" is
 * loaded with the store item service first.
 */
public class LinkGalleryDetailsActivity extends BaseAlertActivity implements ServiceCallback {
    /**
     * The item last bound, or null until bindItem gets one. openLink reads it.
     */
    StoreItem item;
    ProgressDialog progressDialog;
    /**
     * Non-null only while a load is running. Each callback and onStop set it back to null.
     */
    private StoreItemService itemRequest;
    /**
     * Set only when onStop cancels a load that was still running. onRestart consumes it.
     */
    private boolean reloadOnRestart;
    private TitleBar titleBar;
    /**
     * Built when the activity is created on the main thread, so runnables posted from the service
     * callbacks run on that thread.
     */
    private Handler handler = new Handler();

    final void bindItem(StoreItem storeItem) {
        item = storeItem;
        // A null item stores null and leaves the views as they were.
        if (item == null) {
            return;
        }
        ((LoaderImageView) findViewById(ViewIds.image)).loadImage(item.getImageUrl(), 0);
        ((TextView) findViewById(ViewIds.name)).setText(item.getProductId());
        ((TextView) findViewById(ViewIds.description)).setText(item.getDescription());
        // The link button shows only for type 20 items; every other type hides it.
        findViewById(ViewIds.action).setVisibility(20L == item.getTypeId() ? View.VISIBLE : View.GONE);
    }

    final void openLink() {
        // Builds the in-app browser intent through ProductDispatchActivity from the bound item and
        // its web widget type.
        startActivity(ProductDispatchActivity.createInlineBrowserIntent(this, item, item.getWebWidgetType()));
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        itemRequest = null;
        handler.post(new LinkGalleryDetailsLoadRunnable(this, null));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        itemRequest = null;
        handler.post(new LinkGalleryDetailsLoadRunnable(this, result));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.link_gallery_details);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));
        titleBar.setContentMode(TitleBar.CONTENT_LOGO);
        titleBar.setHomeClickListener(new LinkGalleryDetailsCloseClickListener(this));
        findViewById(ViewIds.action).setOnClickListener(new LinkGalleryDetailsLinkClickListener(this));

        Bundle extras = getIntent().getExtras();
        // The item extra takes precedence over the store and product id pair.
        StoreItem extraItem = extras != null ? (StoreItem) extras.getSerializable("item") : null;
        if (extraItem != null) {
            bindItem(extraItem);
        } else if (extras != null && TextHelper.isNotBlank(extras.getString("storeID"))
                && TextHelper.isNotBlank(extras.getString("productID"))) {
            loadItem(extras);
            // An indeterminate dialog that the user cannot cancel, so it stays until code
            // dismisses it. It is shown right after the request starts.
            progressDialog = ProgressDialog.show(this, "", getString(StringResources.loading_content), true, false);
        }
    }

    private void loadItem(Bundle extras) {
        itemRequest = ServiceFactory.getInstance().createStoreItemService();
        itemRequest.setPageId(extras.getString("storeID"));
        itemRequest.setProductId(extras.getString("productID"));
        ((BaseHttpService) itemRequest).setCallback(this);
        itemRequest.start();
    }

    @Override
    protected void onStop() {
        // Only a request still running is cancelled; a finished one has already cleared this
        // field.
        if (itemRequest != null) {
            itemRequest.cancel();
            itemRequest = null;
            reloadOnRestart = true;
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The item request cancelled in onStop starts again when the screen comes back; its
        // progress dialog is still showing.
        if (reloadOnRestart) {
            reloadOnRestart = false;
            // Reads the same extras that held non-blank ids when the first load started.
            loadItem(getIntent().getExtras());
        }
    }
}
