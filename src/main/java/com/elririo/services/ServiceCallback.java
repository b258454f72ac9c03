/*
 * Callback with one method for a request's result and one for its failure.
 */
package com.elririo.services;

public interface ServiceCallback {
    void onSuccess(ServiceRequest request, Object result);

    void onFailure(ServiceRequest request, Exception error);
}
