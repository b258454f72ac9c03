package com.elririo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

/**
 * Callback that fills the SMS body from the message template and starts the SMS intent.
 */
class InviteFriendsSmsCallback implements ServiceCallback {

	final InviteFriendsActivity activity;
	final Intent intent;
	final String message;

	/**
	 * Constructs a new callback object for the Invite Friends activity.
	 * @param outer Invite Friends activity.
	 * @param it SMS intent.
	 * @param template Message template.
	 */
	InviteFriendsSmsCallback(InviteFriendsActivity outer, Intent it, String template) {
		activity = outer;
		intent = it;
		message = template;
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// On failure the message is still sent: the template is filled with the request URL itself
		// in place of the service result, so the user can still invite.
		intent.putExtra("sms_body", TextHelper.formatMessage(message, new Object[]{((ServerUrlRequest) request).getUrl()}));
		try {
			// Devices without an SMS handler throw ActivityNotFoundException; that is caught and
			// shown as a toast, not a crash.
			activity.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			Toast.makeText(activity, TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object resultData) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// On success the template's first placeholder is filled with the returned string; the cast
		// assumes the result is a String.
		intent.putExtra("sms_body", TextHelper.formatMessage(message, new Object[]{(String) resultData}));
		try {
			activity.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			Toast.makeText(activity, TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
		}
	}
}
