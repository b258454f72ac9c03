/*
 * Shows a short toast on the stream view's activity when a post interaction request fails, with
 * the text chosen from the interaction mode and the exception.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.services.NewsInteractionService;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.InteractivityResultListener;

class InteractionErrorRunnable implements Runnable {
	final StreamView owner;
	final ServiceRequest requestService;
	final Exception error;
	InteractionErrorRunnable(StreamView streamView, ServiceRequest service, Exception ex) {
		owner = streamView;
		requestService = service;
		error = ex;
	}

	@Override
	public void run() {
		// The unchecked cast holds because StreamView posts this runnable only for requests that
		// are NewsInteractionService instances.
		Toast.makeText(
				owner.activity,
				InteractivityResultListener.getFailureMessage(owner.activity,
						((NewsInteractionService) requestService).getMode(), error),
				Toast.LENGTH_SHORT).show();
	}
}
