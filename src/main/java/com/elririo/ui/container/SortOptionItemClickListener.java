/*
 * Records a tapped sort row on the fragment. In ShopConfig mode it also picks the option at that
 * position, since the options and the list rows share the same order.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.shop.ShopProductSortOption;
import com.elririo.utils.settings.AppStateManager;

class SortOptionItemClickListener implements AdapterView.OnItemClickListener {
	final ShopSortOptionFragment fragment;
	
	SortOptionItemClickListener(ShopSortOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		fragment.selectedIndex  = position;
		
		if (!AppStateManager.getInstance().isUseAdhocNativeShopAPI()){
		fragment.selectedOption = fragment.options.get(position);
		
		}
	}

}
