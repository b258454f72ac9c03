/*
 * Backs a list of shop categories using one view type, binding each category name into an inflated
 * list item. setCategories copies the given list, or empties it on null. getView reuses the
 * recycled view when one is given.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.model.shop.ShopCategory;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryAdapter extends BaseListAdapter {

    private List<ShopCategory> categories = new ArrayList<>();

    public ShopCategoryAdapter(Context context) {
        super(context);
    }

    public void setCategories(List<ShopCategory> categories) {
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
    }

    @Override
    public int getCount() {
        return (categories != null) ? categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list.
        return categories.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopCategory category = categories.get(position);

        if (convertView == null) {
            // Inflated against the parent without attaching it, so the list's layout params apply.
            convertView = LayoutInflater.from(context).inflate(Layout2.product_category_list_item, parent, false);
        }

        TextView tv_category_name = (TextView) convertView.findViewById(ViewIds.category_name);
        tv_category_name.setText(category.getCategoryName());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

}
