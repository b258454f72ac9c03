/*
 * Delivers a catalog service result to the screen. It dismisses the CatalogView's progress dialog
 * and splits the result list into categories and products. Then it either fills the view's adapter
 * or opens a follow-up activity. It reads and writes fields of the CatalogView it is given. The
 * loadingFlag field makes the first run fill the adapter with categories and every later run
 * navigate instead.
 */
package com.elririo.ui.view;

import android.content.Intent;

import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopItem;
import com.elririo.model.shop.ShopProduct;
import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.CategoryRequest;
import com.elririo.services.shop.OptionsRequest;
import com.elririo.services.paging.Pageable;
import com.elririo.ui.StringResources;
import com.elririo.ui.activity.ProductCategoryListActivity;
import com.elririo.ui.activity.ProductsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class CatalogResultRunnable implements Runnable
{
    final CatalogView catalogView;
    final Object items;
    final ServiceRequest request;
    
    CatalogResultRunnable(CatalogView view, Object result, ServiceRequest serviceRequest)
    {
        catalogView = view;
        items = result;
        request = serviceRequest;
    }

    @Override
    public void run()
    {
        Intent intent;
        
        // The dialog reference is nulled after dismissing, so a second result sees no dialog and
        // skips the dismiss.
        if (catalogView.progressDialog != null)
        {
            catalogView.progressDialog.dismiss();
            catalogView.progressDialog = null;
        }

        // Both lists start empty, so a null or non-list result still leads through the code below
        // with empty lists.
        List<ShopCategory> categories = new ArrayList<>();
        List<ShopProduct> products = new ArrayList<>();

        if (items != null && items instanceof List<?>)
        {
            // The cast is unchecked; entries that are neither ShopCategory nor ShopProduct are
            // silently dropped.
            List<ShopItem> shopItems = (List<ShopItem>)items;
            
            for (ShopItem item : shopItems)
            {
                if (item instanceof ShopCategory)
                {
                    categories.add((ShopCategory)item);
                }
                else if (item instanceof ShopProduct)
                {
                    products.add((ShopProduct)item);
                }
            }
        }

        // The first result only feeds categories to the adapter (products are ignored) and sets
        // loadingFlag; the empty view gets its no-content message in case the list is empty.
        if (!catalogView.loadingFlag)
        {
            if (catalogView.emptyView != null)
            {
                catalogView.emptyView.showMessage(StringResources.no_content_available);
            }

            catalogView.catalogAdapter.setCategories(categories);
            catalogView.catalogAdapter.notifyDataSetChanged();
            catalogView.loadingFlag = true;
        }
        else if (categories.size() > 0)
        {
            // Any category in a later result opens the category list; objectID carries the
            // position that was tapped.
            intent = new Intent(catalogView.context, ProductCategoryListActivity.class);
            intent.putExtra("pageID", catalogView.shopId);
            // The request is cast to CategoryRequest here and at the products branch, so every
            // request reaching a later run must be one.
            intent.putExtra("storeCategory", (((CategoryRequest)request).getStoreCategory()));
            intent.putExtra("storeCategoryList", (Serializable)categories);
            intent.putExtra("objectID", catalogView.selectedPosition);
            catalogView.context.startActivity(intent);
        }
        else
        {
            // With no categories the products screen opens, even when the product list is empty.
            intent = new Intent(catalogView.context, ProductsActivity.class);
            intent.putExtra("pageID", catalogView.shopId);
            intent.putExtra("storeCategory", (((CategoryRequest)request).getStoreCategory()));
            intent.putExtra("productList", (Serializable)products);
            
            // The options list and has_more extras are only added when the request implements
            // those interfaces.
            if (request instanceof OptionsRequest)
            {
                intent.putExtra("options list", (Serializable)((OptionsRequest)request).getOptions());
            }
            
            if (request instanceof Pageable)
            {
                intent.putExtra("has_more", ((Pageable)request).hasMore());
            }

            catalogView.context.startActivity(intent);
        }
    }
}
