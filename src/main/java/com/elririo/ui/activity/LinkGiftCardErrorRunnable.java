package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.services.GiftCardCreateRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;

import java.net.SocketTimeoutException;

/**
 * Error result handler for gift card activities.
 */
class LinkGiftCardErrorRunnable implements Runnable {

	final LinkGiftCardActivity activity;
	final ServiceRequest request;
	final Exception error;

	/**
	 * Constructs a new error handler for the given activity, request and command error.
	 * @param lcm Gift card activity.
	 * @param serRequest Service request.
	 * @param caught Exception thrown by task.
	 */
	LinkGiftCardErrorRunnable(LinkGiftCardActivity lcm, ServiceRequest serRequest, Exception caught) {
		activity = lcm;
		request = serRequest;
		error = caught;
	}

	@Override
	public void run() {
		activity.hideProgress();
		// A creation failure leaves the form open so the user can retry; a template load failure
		// closes the screen.
		if(request instanceof GiftCardCreateRequest) {
			if(error instanceof AlertServerException) {
				AlertServerException serverError = (AlertServerException) error;
				// errorCode is stored before showDialog(1), so the dialog can choose its text from
				// it; a missing code becomes 0.
				activity.errorCode = serverError.getJson().optInt("code");
				activity.showDialog(1);
			} else if(error instanceof SocketTimeoutException) {
				Toast.makeText(activity, StringResources.link_gift_card_failed_timeout, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, StringResources.link_gift_card_failed_http_request, Toast.LENGTH_SHORT).show();
			}
		} else if(request instanceof StoreItemService) {
			Toast.makeText(activity, StringResources.load_giftcard_templates_fail, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
