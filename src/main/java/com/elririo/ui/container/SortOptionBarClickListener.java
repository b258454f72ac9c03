/*
 * Home-button listener for the sort screen: it flushes fragments and returns to the activity with
 * an empty bundle, so no sort choice is passed back.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.view.View;

import com.elririo.utils.FragmentNavigator;

class SortOptionBarClickListener implements View.OnClickListener {
	final ShopSortOptionFragment fragment;
	
	SortOptionBarClickListener(ShopSortOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Bundle param = new Bundle();
		
		FragmentNavigator.flushFragments(fragment.getActivity());
		((FragmentOpener) fragment.getActivity()).openFragment(fragment, param);
	}

}
