/*
 * Holds a category row's views so ShopCategoryAdapter2 looks them up only once per row.
 */
package com.elririo.ui.container;

import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.ui.view.LoaderImageView;

class CategoryViewHolder {
    public LoaderImageView imageView;
    public ViewGroup labelContainer;
    public TextView largeText;
    public TextView smallText;
}
