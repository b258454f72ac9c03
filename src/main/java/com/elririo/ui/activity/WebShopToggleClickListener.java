/*
 * Shows or hides the web shop search. It does nothing while searchLayout is null.
 */
package com.elririo.ui.activity;

import android.view.View;

class WebShopToggleClickListener implements View.OnClickListener {

	final WebShopActivity activity;

	WebShopToggleClickListener(WebShopActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.searchLayout != null){
			// Any state other than VISIBLE, including GONE or INVISIBLE, counts as hidden and
			// opens the search. On opening, searchView is enabled before its layout appears. On
			// closing, the layout is hidden first.
			if(activity.searchLayout.getVisibility() != View.VISIBLE){
				activity.searchView.setVisibility(true);
				activity.searchLayout.setVisibility(View.VISIBLE);
			}
			else{
				activity.searchLayout.setVisibility(View.GONE);
				activity.searchView.setVisibility(false);
			}
		}
	}
}
