/*
 * Stores the loaded data on the activity as its badge and rebinds the views; data is cast to Badge
 * unchecked, so it must be a Badge or null.
 */
package com.elririo.ui.activity;

import com.elririo.model.Badge;

class BadgeInfoUpdater implements Runnable {
    final BadgeInfoActivity activity;
	final Object data;

	BadgeInfoUpdater(
			final BadgeInfoActivity activity, final Object data) {
		this.activity = activity;
		this.data = data;
	}

	public void run() {
		if(data == null) {
		}

        activity.badge = (Badge)data;
        activity.bindViews();
	}
}
