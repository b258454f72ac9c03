/*
 * Puts a new item list into the tab's adapter and redraws the list, without changing the
 * empty-state message or the loading indicator.
 */
package com.elririo.ui.activity;

import com.elririo.ui.container.BaseListAdapter;

import java.util.List;

class TabLoadedData implements Runnable {
	TabLoadedData(RewardsTab rewardstab, RewardsTab rewardstab1, List list) {
		tab = rewardstab;
		owner = rewardstab1;
		items = list;
	}

	@Override
	public void run() {
		BaseListAdapter adapter = owner.getAdapter();
		// The tab's adapter must already be set, because a null adapter throws here.
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	final RewardsTab owner;
	final List items;
	final RewardsTab tab;
}
