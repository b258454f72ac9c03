/*
 * Builds an SMS that shares a voucher once a link request ends, and opens the messaging app for a
 * result under request code 5. Both paths first close the activity's progress dialog on the
 * callback's thread, then post the SMS step to the UI thread. On success the text contains the
 * returned value as the link. On failure it falls back to the request's own URL, so the message is
 * still sent.
 */
package com.elririo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class VoucherDetailsRequestCallback implements ServiceCallback {

	final VoucherDetailsActivity activity;

	VoucherDetailsRequestCallback(VoucherDetailsActivity activity){
		this.activity = activity;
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
				// An "sms:" URI with no number lets the user pick the recipient. The body comes
				// from the formatted app message, the link and the company URL.
				final Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
				// emptyIfBlank replaces a blank link before formatting. The request must be a
				// ServerUrlRequest for its URL to be read.
				smsIntent.putExtra("sms_body", TextHelper.formatMessage(TextHelper.getAppString(StringResources.wallet_offer_sms_message), 
						TextHelper.emptyIfBlank(((ServerUrlRequest)request).getUrl()), TextHelper.getAppString(StringResources.company_url)));
				try{
					activity.startActivityForResult(smsIntent, 5);
				}
				catch(ActivityNotFoundException e){
					Toast.makeText(activity, TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
				}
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
				final Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
				// On success the returned value is cast to String and used as the link.
				smsIntent.putExtra("sms_body", TextHelper.formatMessage(TextHelper.getAppString(StringResources.wallet_offer_sms_message), 
						TextHelper.emptyIfBlank((String)value), TextHelper.getAppString(StringResources.company_url)));
				try{
					activity.startActivityForResult(smsIntent, 5);
				}
				catch(ActivityNotFoundException e){
					Toast.makeText(activity, TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
}
