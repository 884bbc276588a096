package com.pelridor.mrt.core.network.request;

/**
 * Wraps a NetworkRequest so that a priority queue can order requests by the numeric value of their
 * Priority, lowest value first.
 */
public class PrioritizedRequest implements Comparable<PrioritizedRequest> {
    private final NetworkRequest request;

    public PrioritizedRequest(NetworkRequest request) {
        this.request = request;
    }

    public NetworkRequest getRequest() {
        return request;
    }

    public NetworkRequest.Priority getPriority() {
        return request.getPriority();
    }

    public int comparePriority(PrioritizedRequest request) {
        // The subtraction is negative when this request is more urgent: VERY_HIGH (1) against LOW
        // (4) gives -3. Equal priorities give 0, and PriorityBlockingQueue keeps no arrival order
        // between them.
        return this.getPriority().getValue() - request.getPriority().getValue();
    }

    @Override
    public int compareTo(PrioritizedRequest request) {
        return comparePriority(request);
    }
}
