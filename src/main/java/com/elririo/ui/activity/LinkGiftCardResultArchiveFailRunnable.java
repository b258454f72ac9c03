/*
 * Shows a short toast after an archive update fails, choosing the text from the activity's
 * archived flag.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

/**
 * Runnable to be executed when archive update fails.
 */
class LinkGiftCardResultArchiveFailRunnable implements Runnable {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultArchiveFailRunnable(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		// When archived is true the un-archive failure text is used; when false, the archive
		// failure text.
		int message = activity.archived ? StringResources.un_archive_item_fail :
				StringResources.archive_item_fail;
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
