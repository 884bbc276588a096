/*
 * Wraps a NetworkResponse so it can sit in LaunchQueue beside fetch tasks; enqueueResponse creates
 * one.
 */
package com.pelridor.mrt.core.network.launch;

import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * Represents a response to be processed.
 *
 */

public class ResponseTask extends LaunchTask {

    private final NetworkResponse response;

    public ResponseTask(NetworkResponse response) {
        this.response = response;
    }

    public NetworkResponse getResponse() {
        return response;
    }
}
