/*
 * Lists shop categories as image rows with a text label, one row per category in the order given.
 * setCategories copies the incoming categories into the adapter's own list. getView binds each row
 * through a CategoryViewHolder kept in the row's tag. The label block alternates sides by
 * position, so consecutive rows mirror each other.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.shop.ShopCategory;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryAdapter2 extends BaseListAdapter {
    private List<ShopCategory> categories = new ArrayList<ShopCategory>();

    public ShopCategoryAdapter2(Context context) {
        super(context);
    }

    public void setCategories(List<ShopCategory> shopCategories) {
        // The list is cleared first, so a null argument leaves the adapter with no rows rather
        // than the old ones. No redraw is triggered here.
        categories.clear();
        if (shopCategories != null) {
            categories.addAll(shopCategories);
        }
    }

    @Override
    public int getCount() {
        if (categories != null) {
            return categories.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ShopCategory category = categories.get(position);
        CategoryViewHolder holder;
        // Views are looked up once per inflated row and cached in its tag; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Layout2.root_product_category_list_item, viewGroup, false);
            holder = new CategoryViewHolder();
            holder.imageView = (LoaderImageView) convertView.findViewById(ViewIds.catalog_image);
            holder.labelContainer = (ViewGroup) convertView.findViewById(ViewIds.catalog_label);
            holder.largeText = (TextView) convertView.findViewById(ViewIds.catalog_large);
            holder.smallText = (TextView) convertView.findViewById(ViewIds.catalog_small);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.loadImage(category.getImageUrl(), 0);
        holder.largeText.setText(category.getCategoryName());
        // Both text views show the same category name.
        holder.smallText.setText(category.getCategoryName());

        RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) holder.labelContainer.getLayoutParams();
        // Even positions pin the label right and odd positions pin it left: row 0 goes right, row
        // 1 left, row 2 right again.
        if (position % 2 == 0) {
            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Passing 0 removes the opposite rule, which a recycled row may still carry from its
            // previous position.
            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        } else {
            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        // Setting the params back makes the layout run again with the changed rules.
        holder.labelContainer.setLayoutParams(rLayoutParams);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
