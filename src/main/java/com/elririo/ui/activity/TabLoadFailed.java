/*
 * Reports a failed rewards tab load: it hides the title-bar loading indicator, sets the empty
 * message for the tab's type so the list no longer reads as loading, and shows a short
 * loading-failed toast. The adapter's items are left as they were.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class TabLoadFailed implements Runnable {
	/**
	 * RewardsTab passes itself for both arguments, so tab and owner are the same object.
	 */
	TabLoadFailed(RewardsTab rewardstab, RewardsTab rewardstab1) {
		tab = rewardstab;
		owner = rewardstab1;
	}

	@Override
	public void run() {
		tab.activity.titleBar.hideLoading();
		if (tab.tabType == RewardsActivity.TAB_TYPE.POINTS_HISTORY) {
			ViewUtils.setEmptyViewMessageRes(owner.getListView(), StringResources.empty_points_history, false);
		} else if (tab.tabType == RewardsActivity.TAB_TYPE.EARN_POINTS) {
			ViewUtils.setEmptyViewMessageRes(owner.getListView(), StringResources.empty_earn_points, false);
		}
		Toast.makeText(tab.activity.getApplicationContext(), StringResources.loading_fail, Toast.LENGTH_SHORT).show();
	}

	final RewardsTab owner;
	final RewardsTab tab;
}
