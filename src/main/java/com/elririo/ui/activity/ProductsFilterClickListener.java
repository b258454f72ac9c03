/*
 * Click handler that opens the filter picker over the products screen and hands it the screen's
 * current selected filters and available filter options.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.elririo.ui.container.ShopOptionFilterFragment;
import com.elririo.utils.FragmentNavigator;

import java.io.Serializable;

class ProductsFilterClickListener implements View.OnClickListener {
	
	final ProductsActivity productsActivity;
	
	ProductsFilterClickListener(ProductsActivity productsActivity) {
		this.productsActivity = productsActivity;
	}
	
	public void onClick(View v) {
		Bundle b = new Bundle();
		// Both lists are cast to Serializable, so their runtime types must be serializable or the
		// cast throws ClassCastException; the keys "filter list" and "options list" must match
		// what the fragment reads.
		b.putSerializable("filter list", (Serializable) productsActivity.selectedFilters);
		b.putSerializable("options list", (Serializable) productsActivity.filterOptions);
		// The fragment is placed in the window's content view and tagged with its class name.
		FragmentNavigator.showFragment(productsActivity, android.R.id.content, ShopOptionFilterFragment.class, b, false, true, ShopOptionFilterFragment.class.getName());
	}
	
}
