/*
 * Reports a completed rewards tab load: it hides the loading indicator, replaces the loading text
 * in the list's empty view with the empty message for the tab's type, then gives the items to the
 * adapter and redraws.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.ViewUtils;

import java.util.List;

class TabLoadedEmpty implements Runnable {
	TabLoadedEmpty(RewardsTab rewardstab, RewardsTab rewardstab1, List list) {
		tab = rewardstab;
		owner = rewardstab1;
		items = list;
	}

	@Override
	public void run() {
		tab.activity.titleBar.hideLoading();
		// The message is set before the items, so an empty list shows the empty text rather than
		// the loading message.
		if (tab.tabType == RewardsActivity.TAB_TYPE.POINTS_HISTORY) {
			ViewUtils.setEmptyViewMessageRes(owner.getListView(), StringResources.empty_points_history, false);
		} else if (tab.tabType == RewardsActivity.TAB_TYPE.EARN_POINTS) {
			ViewUtils.setEmptyViewMessageRes(owner.getListView(), StringResources.empty_earn_points, false);
		}
		BaseListAdapter adapter = owner.getAdapter();
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	final RewardsTab owner;
	final List items;
	final RewardsTab tab;
}
