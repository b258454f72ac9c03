package com.elririo.services;

/**
 * Wraps a task so it can be submitted to an executor.
 */
class DispatchRunnable implements Runnable {

	final BaseHttpService service;
	final Runnable task;
	
	DispatchRunnable(BaseHttpService service, Runnable run) {
		this.service = service;
		this.task = run;
	}

	@Override
	public void run() {
		task.run();
	}
}
