/*
 * Inside an AlertMainActivity parent the back button toggles that parent's menu. Anywhere else it
 * finishes the web shop screen.
 */
package com.elririo.ui.activity;

import android.view.View;

class WebShopBackClickListener implements View.OnClickListener {

	final WebShopActivity activity;

	WebShopBackClickListener(WebShopActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.getParent() != null && activity.getParent() instanceof AlertMainActivity)
			((AlertMainActivity)activity.getParent()).toggleMenu();
		else
			activity.finish();
	}
}
