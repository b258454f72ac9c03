/*
 * Shows a shop category as a preview image above a list of its items, loaded through a category
 * request. init must be called with a shop id and category once the child views exist; it binds
 * them, sets up the adapter and item clicks, and starts the first load. Service callbacks hop to
 * the UI thread with runOnUiThread. Success goes to a CatalogResultRunnable, and failure shows an
 * error in the empty view. The context must be an Activity, as both callbacks cast it to one.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elririo.model.shop.ShopCategory;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.CategoryRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ShopCategoryAdapter2;
import com.elririo.utils.TextHelper;

public class CatalogView extends LinearLayout implements ServiceCallback
{
    Context context;
    /**
     * The request in flight, cleared by either callback; a new load cancels it first.
     */
    CategoryRequest pendingRequest;
    EmptyView emptyView;
    /**
     * shopId and category stay null until init succeeds, which keeps loadCategory from running.
     */
    String shopId;
    private ShopCategory category;
    private PreviewLoaderImageView previewImage;
    private ListView catalogList;
    ShopCategoryAdapter2 catalogAdapter;
    ProgressDialog progressDialog;
    boolean loadingFlag = false;
    int selectedPosition;
    int maxItems;

    public CatalogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public CatalogView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Does nothing until init has set shopId and category. The guard checks the field, but the
     * request uses mainCategory. Each request asks for at most 10 items, and reload is passed
     * through as its forced refresh.
     */
    void loadCategory(ShopCategory mainCategory, final boolean reload)
    {
        if (shopId != null && category != null)
        {
            // cancel any pending request
            if (pendingRequest != null)
            {
                // Only the newest request is kept, so a reload cancels the one it replaces.
                pendingRequest.cancel();
            }

            // The empty view shows its loading state until a result or an error replaces it.
            emptyView.showLoading(StringResources.loading);
            pendingRequest = ServiceFactory.getInstance().createCategoryRequest();
            pendingRequest.setCategory(mainCategory);
            pendingRequest.setShopId(shopId);
            pendingRequest.setMaxItems(10);
            pendingRequest.setForceRefresh(reload);
            ((BaseHttpService)pendingRequest).setCallback(this);
            pendingRequest.start();
        }
    }

    /**
     * Closes the wait dialog of a tapped item with an error toast, and shows the error in the
     * empty view in place of loading.
     */
    @Override
    public void onFailure(ServiceRequest response, Exception exception)
    {
        pendingRequest = null;
        ((Activity)context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                    Toast.makeText(context, StringResources.network_error, Toast.LENGTH_SHORT).show();
                }
                emptyView.showMessage(StringResources.network_error);
            }
        });
    }

    @Override
    public void onSuccess(ServiceRequest response, Object result)
    {
        pendingRequest = null;
        // Other request types are ignored after pendingRequest is cleared.
        if (response instanceof CategoryRequest)
        {
            ((Activity)context).runOnUiThread(new CatalogResultRunnable(this, result, response));
        }
    }

    public void init(String id, ShopCategory shopCategory)
    {
        // Invalid input returns before any view is bound, so the view stays blank and later
        // loadCategory calls do nothing.
        if (TextHelper.isBlank(id) || shopCategory == null)
        {
            return;
        }
        else
        {
            shopId = id;
            category = shopCategory;

            previewImage = (PreviewLoaderImageView)findViewById(ViewIds.catalog_item_img);
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewImage.setImagePaths(category.getImageUrl(), "");

            emptyView = (EmptyView)findViewById(ViewIds.empty_view);

            catalogList = (ListView)findViewById(ViewIds.catalog_list);
            // The empty view stands in for the list while the adapter has no rows.
            catalogList.setEmptyView(emptyView);

            catalogAdapter = new ShopCategoryAdapter2(context);
            catalogList.setAdapter(catalogAdapter);
            catalogList.setOnItemClickListener(new CatalogItemClickListener(this));

            // The first load is never a forced refresh.
            loadCategory(category, false);
        }
    }
}
