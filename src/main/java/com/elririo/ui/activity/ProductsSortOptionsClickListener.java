/*
 * Click handler that opens the sort picker over the products screen and passes it the current sort
 * choice.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.elririo.ui.container.ShopSortOptionFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.settings.AppStateManager;

class ProductsSortOptionsClickListener implements View.OnClickListener {
	
	final ProductsActivity productsActivity;
	
	ProductsSortOptionsClickListener(ProductsActivity productsActivity) {
		this.productsActivity = productsActivity;
	}
	
	public void onClick(View v){
		Bundle b = new Bundle();
		// The app-wide setting decides which field is sent: sortMode when the adhoc native shop
		// API is in use, sortOption otherwise. Both go under the same "sort options" key, so the
		// fragment must expect the type that matches the setting.
		if(AppStateManager.getInstance().isUseAdhocNativeShopAPI()){
			b.putSerializable("sort options", productsActivity.sortMode);
		}
		else{
			b.putSerializable("sort options", productsActivity.sortOption);
		}
		// The fragment goes into the window's content view, tagged with its class name.
		FragmentNavigator.showFragment(productsActivity, android.R.id.content, ShopSortOptionFragment.class, b, false, true, ShopSortOptionFragment.class.getName());
	}
	
}
