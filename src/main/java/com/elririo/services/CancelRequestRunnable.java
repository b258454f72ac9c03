/*
 * Aborts the service's open HTTP request, if one exists, then cancels its future with
 * interruption; the future is set by start().
 */
package com.elririo.services;

class CancelRequestRunnable implements Runnable {

	final BaseHttpService service;
	
	CancelRequestRunnable(BaseHttpService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.request != null) {
			service.request.abort();
		}
		service.future.cancel(true);
	}
}
