/*
 * Adapter that lists the direct children of one StoreCategory; replaceItems clears the list and,
 * for non-null input, copies that category's items.
 */
package com.elririo.ui.container;

import android.content.Context;

import com.elririo.model.store.StoreCategory;

public class CategoryListAdapter extends StoreItemListAdapter {

	public CategoryListAdapter(Context context) {
		super(context);
	}

	@Override
	public void replaceItems(Object newItems) {
		items.clear();
		if (newItems != null) {
			StoreCategory category = (StoreCategory) newItems;
			items.addAll(category.getItems());
		}
	}
}
