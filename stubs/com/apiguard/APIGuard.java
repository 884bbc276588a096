// Stand-in for the APIGuard bot-defence SDK (not served): no request is signed and no answer is
// checked; both pass through unchanged.
package com.apiguard;

import okhttp3.Request;
import okhttp3.Response;

public class APIGuard {

    /** The HTTP methods the SDK tells apart. */
    public enum AG_HTTP_COMMAND {
        GET,
        HEAD,
        POST,
        PUT,
        DELETE
    }

    /** Returns the request to send: here, the request itself. */
    public Request a(Request request) {
        return request;
    }

    /** Returns the answer to hand on: here, the answer itself. */
    public Response a(Response response) {
        return response;
    }
}
