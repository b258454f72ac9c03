/*
 * Reports the result of a service request as a toast that starts with logPrefix. On success the
 * toast shows the returned value, and on failure it shows the request's URL. Both paths first
 * close the activity's progress dialog on the callback's own thread, then post the toast to the UI
 * thread.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.ToastHelper;

/**
 * Callback that opens the tweet composer with logPrefix and the link, whichever way the request ends.
 */
class LogRequestCallback implements ServiceCallback {

	final VoucherDetailsActivity activity;
	final String logPrefix;

	LogRequestCallback(VoucherDetailsActivity activity, String logPrefix){
		this.activity = activity;
		this.logPrefix = logPrefix;
	}

	@Override
	public void onFailure(final ServiceRequest request, Exception exception) {
		
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// The failed request must be a ServerUrlRequest for its URL to be read.
				ToastHelper.showToast(activity, logPrefix +  " " + ((ServerUrlRequest)request).getUrl(), 4);
			}
			
		});
	}

	@Override
	public void onSuccess(ServiceRequest request, final Object value) {
		
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// On success the value is cast to String before it is joined after the prefix.
				ToastHelper.showToast(activity, logPrefix +  " " + (String)value, 4);
			}
			
		});
	}
}
