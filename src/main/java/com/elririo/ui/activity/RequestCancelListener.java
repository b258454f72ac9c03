package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

/**
 * When its dialog is cancelled, cancels the request captured at construction. A null request makes
 * the cancel a no-op.
 */
class RequestCancelListener implements DialogInterface.OnCancelListener {

	final VoucherDetailsActivity activity;
	final ServerUrlRequest request;

	RequestCancelListener(VoucherDetailsActivity activity, ServerUrlRequest request){
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(request != null)
			request.cancel();
	}
}
