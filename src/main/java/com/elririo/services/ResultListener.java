/*
 * Extends the service callback with onResult, which receives a request and a result.
 */
package com.elririo.services;

public interface ResultListener extends ServiceCallback {
	void onResult(ServiceRequest request, Object result);
}
