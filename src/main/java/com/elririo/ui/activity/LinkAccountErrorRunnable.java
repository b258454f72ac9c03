package com.elririo.ui.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.elririo.services.MembershipRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;

/**
 * Error result handler for the Link Account activity.
 */
class LinkAccountErrorRunnable implements Runnable {

	final LinkAccountActivity activity;
	final ServiceRequest request;
	final Exception error;

	/**
	 * Constructs a new result handler for the given activity, request and command error.
	 * @param lam Link Account activity.
	 * @param serviceRequest Membership creation request.
	 * @param exception Exception thrown by service request.
	 */
	LinkAccountErrorRunnable(LinkAccountActivity lam, ServiceRequest serviceRequest, Exception exception) {
		activity = lam;
		request = serviceRequest;
		error = exception;
	}

	@Override
	public void run() {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// Errors from other request types only dismiss the dialog and show nothing.
		if(request instanceof MembershipRequest) {
			activity.linkTask = null;

			if(error instanceof AlertServerException) {
				// optInt returns 0 when the code is missing, which falls through to the generic
				// failure message.
				int code = ((AlertServerException) error).getJson().optInt("code");
				int msgId;
				EditText field = null;

				// Map the server error code to a message and the field to highlight
				switch(code) {
					case 613:
						msgId = StringResources.link_account_error_linked_account;
						break;
					case 619:
						msgId = StringResources.link_account_error_invalid_params;
						break;
					case 802:
					case 806:
						msgId = StringResources.link_account_error_internal;
						break;
					case 803:
						msgId = StringResources.link_account_error_zipcode;
						field = activity.zipCodeInput;
						break;
					case 804:
						msgId = StringResources.link_account_error_customer_id;
						field = activity.customerIdInput;
						break;
					case 807:
						msgId = StringResources.link_account_error_email;
						field = activity.emailInput;
						break;
					case 811:
						msgId = StringResources.link_account_error_linked_customer_id;
						field = activity.customerIdInput;
						break;
					case 812:
						msgId = StringResources.link_account_error_linked_account;
						break;
					case 813:
						msgId = StringResources.link_account_error_linked_email;
						field = activity.emailInput;
						break;
					default:
						msgId = StringResources.link_account_failure_msg;
				}
				Toast.makeText(activity, activity.getString(msgId), Toast.LENGTH_SHORT).show();
				// Codes tied to no field get only the toast.
				if(field != null) {
					activity.shakeView(field);
				}
			} else {
				// Non-server errors, such as network failures, get the generic failure message.
				Toast.makeText(activity, activity.getString(StringResources.link_account_failure_msg),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
