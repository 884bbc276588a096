// Stand-in for the push registration client's RequestConfig: settings of the calls to the push
// registration back end.
package com.push.registration.client;

public class RequestConfig {

    private RequestConfig() {
    }

    public static RequestConfig defaults() {
        return new RequestConfig();
    }
}
