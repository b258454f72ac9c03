/*
 * Click handler for the refresh button; it calls reload on the owner, which forces a fresh load.
 */
package com.elririo.ui.container;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
	final StoreListFragment owner;
	
	RefreshClickListener3(StoreListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.reload();
	}

}
