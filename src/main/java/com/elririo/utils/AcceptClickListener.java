/*
 * Handles the license dialog's accept-labelled button. It runs the caller's optional callback,
 * then starts a policy acknowledgement request whose callbacks go to the owning
 * LicenseDialogManager, which keeps the request in its service field.
 */
package com.elririo.utils;

import android.content.DialogInterface;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;

class AcceptClickListener implements DialogInterface.OnClickListener {

	final LicenseDialogManager manager;
	final Runnable listener;

	AcceptClickListener(LicenseDialogManager manager, Runnable listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.run();
		}
		manager.service = ServiceFactory.getInstance().createPolicyAcknowledgeRequest();
		((BaseHttpService) manager.service).setCallback(manager);
		manager.service.start();
	}
}
