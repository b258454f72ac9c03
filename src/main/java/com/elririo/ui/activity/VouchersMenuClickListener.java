/*
 * Toggles the side menu of the hosting AlertMainActivity. When the activity has no such parent,
 * the tap does nothing.
 */
package com.elririo.ui.activity;

import android.view.View;

class VouchersMenuClickListener implements View.OnClickListener {

	final VouchersActivity activity;

	VouchersMenuClickListener(VouchersActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.getParent() != null && activity.getParent() instanceof AlertMainActivity)
			((AlertMainActivity)activity.getParent()).toggleMenu();
	}
}
