/*
 * Handles taps on category list rows. It shows a cancelable wait dialog, makes cancelling it stop
 * the pending request, and asks the activity to load the tapped category.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.shop.ShopCategory;
import com.elririo.ui.StringResources;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final ProductCategoryListActivity activity;	

	/**
	 * Constructor.
	 * @param activity	ProductCategoryListActivity.
	 */
	CategoryItemClickListener(final ProductCategoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// position 0 is skipped; adapter items start at position 1
		if (position == 0) {
			return;
		}

		if (position > 0) {
			// Turns the list position into an adapter index, since row 0 has no adapter item;
			// tapping row 3 loads adapter item 2.
			position--;
		}

		// The dialog is indeterminate and cancelable, and it is stored on the activity so the
		// result tasks can dismiss and clear it.
		activity.progressDialog = ProgressDialog.show(view.getContext(), "", activity.getResources().getString(StringResources.please_wait), true, true);
		activity.progressDialog.setOnCancelListener(new CategoryProgressCancelListener(this));

		ShopCategory category = (ShopCategory) activity.categoryAdapter.getItem(position);
		activity.loadCategory(category, false);
	}
}
