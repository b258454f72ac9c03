/*
 * Contract for a request that can be started or cancelled, reports through a callback, and can be
 * compared with another request for equivalence.
 */
package com.elririo.services;

public interface ServiceRequest {
    boolean isEquivalentTo(ServiceRequest other);

    void cancel();

    void setCallback(ServiceCallback callback);

    void start();

    void setRetryEnabled(boolean isEnabled);

    void setForceRefresh(boolean forceRefresh);

    boolean isFinished();

}
