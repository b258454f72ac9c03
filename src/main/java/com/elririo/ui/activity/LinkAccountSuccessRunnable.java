package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.services.MembershipRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;

/**
 * Success result handler for the Link Account activity.
 */
class LinkAccountSuccessRunnable implements Runnable {

	final LinkAccountActivity activity;
	final ServiceRequest request;

	/**
	 * Constructs a new success handler for the Link Account activity and request object.
	 * @param lam Link Account activity.
	 * @param serviceRequest Membership creation request.
	 */
	LinkAccountSuccessRunnable(LinkAccountActivity lam, ServiceRequest serviceRequest) {
		activity = lam;
		request = serviceRequest;
	}

	@Override
	public void run() {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// Only the membership request changes the form; any other request type just loses its
		// progress dialog.
		if(request instanceof MembershipRequest) {
			// The pending request is cleared first, so a later cancel does not abort a request
			// that has already finished.
			activity.linkTask = null;
			activity.nameView.setText(activity.userInfo.getName());
			activity.customerIdNumberView.setText(activity.userInfo.getMemberID());
			activity.barcodeView.loadImage(activity.userInfo.getBarcodeImage(), 0);
			// Child 1 of the flipper is the linked-account view; the form is child 0.
			activity.viewAnimator.setDisplayedChild(1);

			Toast.makeText(activity, activity.getString(StringResources.link_account_success_msg),
					Toast.LENGTH_LONG).show();
		}
	}
}
