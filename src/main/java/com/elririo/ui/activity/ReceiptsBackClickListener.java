/*
 * Back button on the receipts screen: when the screen is hosted inside AlertMainActivity it
 * toggles that parent's menu, otherwise it acts like the system back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class ReceiptsBackClickListener implements View.OnClickListener {

	final ReceiptsActivity receiptsActivity;
	
	ReceiptsBackClickListener(ReceiptsActivity receiptsActivity) {
		this.receiptsActivity = receiptsActivity;
	}
	
	public void onClick(View v) {
		if (receiptsActivity.getParent() != null && receiptsActivity.getParent() instanceof AlertMainActivity) {
			((AlertMainActivity) receiptsActivity.getParent()).toggleMenu();
		} else {
			receiptsActivity.onBackPressed();
		}
	}
}
