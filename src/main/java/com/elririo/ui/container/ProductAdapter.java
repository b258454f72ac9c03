/*
 * Backs a list or grid of shop products, binding each one to a view with its name, formatted price
 * and a picture. setProducts copies the given list, and setLoadingMore adds one trailing position
 * that shows a spinner. Positions at or beyond the product count are that spinner, and getItem
 * returns null for them. Two view types keep recycled product views apart from spinner views.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductVariant;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseListAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay below getViewTypeCount, which is
     * 2.
     */
    private static final int ITEM_VIEW_TYPE_PRODUCT = 0x00000000;
    private static final int ITEM_VIEW_TYPE_PROGRESS = 0x00000001;

    private List<ShopProduct> products = new ArrayList<ShopProduct>();
    /**
     * When true, getCount reports one more than the product count. For example, 10 products give
     * 11 rows, and the last one is the spinner.
     */
    private boolean loadingMore = false;

    public ProductAdapter(Context context) {
        super(context);
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show; null empties it.
     */
    public void setProducts(List<ShopProduct> products) {
        this.products.clear();
        if (products != null) {
            this.products.addAll(products);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public int getCount() {
        if (loadingMore) {
            return products.size() + 1;
        } else {
            return products.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return position >= products.size() ? null : products.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= products.size() ? ITEM_VIEW_TYPE_PROGRESS : ITEM_VIEW_TYPE_PRODUCT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position >= products.size()) {
            // A recycled view here is already a spinner, because the view type keeps the two
            // layouts apart.
            if (convertView == null) {
                // Loading-more indicator, must be at position == getCount() - 1
                convertView = LayoutInflater.from(context).inflate(Layout2.inc_fetch_grid_spinner, null, false);
            }
        } else {

            ShopProduct product = products.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(Layout2.product_item_view, null, false);

            }

            TextView tv_product_name = (TextView) convertView.findViewById(ViewIds.product_name);
            tv_product_name.setText(product.getName2());

            TextView tv_product_price = (TextView) convertView.findViewById(ViewIds.product_price);
            tv_product_price.setText(CurrencyFormatter.formatAmount(product.getPrice()));

            // The picture is the first image of the default variant, or else the first of the
            // product's image URLs, or else an empty string.
            String imageUrl = "";

            final ShopProductVariant defaultVariant = product.getDefaultVariant();
            if (defaultVariant != null && defaultVariant.getImages().size() > 0) {
                imageUrl = defaultVariant.getImages().get(0);
            } else if (product.getImageUrls() != null && product.getImageUrls().size() > 0) {
                imageUrl = product.getImageUrls().get(0);
            }

            // Only a non-blank URL is rewritten by buildSharedUrl; an empty one goes to the loader
            // unchanged.
            if (TextHelper.isNotBlank(imageUrl)) {
                imageUrl = BitmapUtils.buildSharedUrl(imageUrl, 320);
            }

            LoaderImageView iv_product_image = (LoaderImageView) convertView.findViewById(ViewIds.product_image);
            iv_product_image.loadImage(imageUrl, 0);
            iv_product_image.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


}
