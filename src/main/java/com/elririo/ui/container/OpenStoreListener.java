/*
 * Home-button handler that asks the hosting activity, as a FragmentOpener, to open a fragment from
 * the owner with no params.
 */
package com.elririo.ui.container;

import android.view.View;

class OpenStoreListener implements View.OnClickListener {
	final StoreListFragment owner;
	
	OpenStoreListener(StoreListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		((FragmentOpener) owner.getActivity()).openFragment(owner, null);
	}
}
