/*
 * A process-wide singleton that guards a plain list with the list's own monitor. Entries are
 * matched by identity for removal and by isEquivalentTo for cancelling. Cancel calls always run
 * after the lock is released.
 */
package com.elririo.utils;

import com.elririo.services.ServiceRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds requests handed over for background work (such as image prefetches) until they begin
 * their own work, so that a logout or a newer equivalent request can cancel them.
 */
public class RequestQueue {
    private static final RequestQueue instance = new RequestQueue();

    private final List<ServiceRequest> queued = new ArrayList<ServiceRequest>();

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        return instance;
    }

    public void submit(ServiceRequest request) {
        enqueue(request, true);
    }

    /**
     * Queues the request and, with start set, starts it.
     */
    public void enqueue(ServiceRequest request, boolean start) {
        synchronized (queued) {
            // Added before start, so a cancel(request) made once its work begins still finds it in
            // the queue.
            queued.add(request);
        }
        if (start) {
            request.start();
        }
    }

    /**
     * The request leaves the queue (it is doing its own work now), and every other queued request
     * that is equivalent to it is cancelled and dropped.
     */
    public void cancel(ServiceRequest request) {
        List<ServiceRequest> cancelled = new ArrayList<ServiceRequest>();
        synchronized (queued) {
            for (Iterator<ServiceRequest> it = queued.iterator(); it.hasNext(); ) {
                ServiceRequest r = it.next();
                // Identity, not equivalence, decides which entry is the request itself.
                if (r == request) {
                    it.remove();
                } else if (r.isEquivalentTo(request)) {
                    it.remove();
                    cancelled.add(r);
                }
            }
        }
        // cancel() runs outside the lock, so other threads are not held up while request code
        // runs.
        for (ServiceRequest r : cancelled) {
            r.cancel();
        }
    }

    public void cancelAll() {
        List<ServiceRequest> cancelled;
        synchronized (queued) {
            // Copied and cleared under the lock, so requests queued after this point are kept.
            cancelled = new ArrayList<ServiceRequest>(queued);
            queued.clear();
        }
        for (ServiceRequest r : cancelled) {
            r.cancel();
        }
    }
}
