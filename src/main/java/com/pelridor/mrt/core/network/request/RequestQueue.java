/*
 * Holds pending requests in a single lazily created, process-wide priority queue. Access goes
 * through the static enqueue and dequeue methods, which wrap and unwrap PrioritizedRequest.
 */
package com.pelridor.mrt.core.network.request;

import java.util.concurrent.PriorityBlockingQueue;

public class RequestQueue extends PriorityBlockingQueue<PrioritizedRequest> {
    /**
     * Initial size of the request queue
     */
    private static final int INITIAL_QUEUE_SIZE = 50;

    private RequestQueue() {
        super(INITIAL_QUEUE_SIZE);
    }

    private static RequestQueue instance = null;

    private static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public static synchronized boolean enqueue(NetworkRequest request) {
        // PriorityBlockingQueue is unbounded, so add does not reject a request for lack of space.
        return getInstance().add(new PrioritizedRequest(request));
    }

    public static synchronized PrioritizedRequest dequeue() {
        // poll returns null at once when the queue is empty rather than waiting for a request.
        return getInstance().poll();
    }
}
