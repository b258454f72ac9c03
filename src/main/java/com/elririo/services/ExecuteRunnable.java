/*
 * Runs the service's performRequest on whichever executor thread start() submitted it to.
 */
package com.elririo.services;

class ExecuteRunnable implements Runnable {

	final BaseHttpService service;
	
	ExecuteRunnable(BaseHttpService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.performRequest();
	}
}
