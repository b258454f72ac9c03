/*
 * Click handler for a category tile that asks the adapter's StoreDetailFragment to open the
 * category bound to this listener.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.model.store.StoreCategory;

class CategoryClickListener2 implements View.OnClickListener {
	final StoreCategoryAdapter adapter;
	final StoreCategory category;
	
	CategoryClickListener2(StoreCategoryAdapter adapter, StoreCategory category) {
		this.adapter = adapter;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.openCategory(category);
	}

}
