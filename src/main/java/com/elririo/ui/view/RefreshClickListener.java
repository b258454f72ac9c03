/*
 * Refresh button handler that makes its SocialPageView run doRefresh.
 */
package com.elririo.ui.view;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	
	final SocialPageView owner;
	
	RefreshClickListener(SocialPageView owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		owner.doRefresh();
	}

}
