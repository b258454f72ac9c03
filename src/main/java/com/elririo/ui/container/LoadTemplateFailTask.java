/*
 * Runnable that closes the fragment's pending dialog, if one is open, and shows a short toast with
 * the load_template_fail text.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class LoadTemplateFailTask implements Runnable {

	final GiftingReviewFragment fragment;

	LoadTemplateFailTask(GiftingReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.pendingDialog != null) {
			fragment.pendingDialog.dismiss();
			// Clearing the field keeps later checks from dismissing the same dialog twice.
			fragment.pendingDialog = null;
		}

		Toast
				.makeText(fragment.getActivity(),
						TextHelper.getAppString(StringResources.load_template_fail),
						Toast.LENGTH_SHORT).show();
	}

}
