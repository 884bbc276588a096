/*
 * Immutable record that pairs a request builder with a start and an end time;
 * LaunchQueue.enqueueRequest wraps each request in one.
 */
package com.pelridor.mrt.core.network.launch;

import com.pelridor.mrt.core.network.request.RequestBuilder;

/**
 * Represents a network request with its start and end times.
 *
 */

public class FetchTask extends LaunchTask {

    // members

    private final RequestBuilder request;
    /**
     * Both times are stored exactly as passed, and nothing here checks that start precedes end.
     */
    private final long startTime, endTime;

    // constructor

    public FetchTask(RequestBuilder request, long start, long end) {
        this.request = request;
        this.startTime = start;
        this.endTime = end;
    }

    // getters

    public RequestBuilder getRequest() {
        return request;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
