/*
 * Share-icon click handler for one store item: on first use it builds the adapter's shared
 * ShareHelper with the adapter's context and this item, then shares this item.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.model.store.StoreItem;
import com.elririo.utils.ShareHelper;

class StoreItemShareListener implements View.OnClickListener {
	final StoreItemListAdapter adapter;
	final StoreItem item;
	
	StoreItemShareListener(StoreItemListAdapter adapter, StoreItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.shareHelper == null) {
			adapter.shareHelper = new ShareHelper(adapter.context, item);
		}
		adapter.shareHelper.share(item);
	}

}
