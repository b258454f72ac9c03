/*
 * A dialog button handler that only dismisses the dialog it belongs to.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final VoucherDetailsActivity activity;

	DismissClickListener(VoucherDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
