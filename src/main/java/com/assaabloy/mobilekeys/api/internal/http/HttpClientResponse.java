/*
 * Holds an HTTP status code and body; every check here uses only these two values.
 */
package com.assaabloy.mobilekeys.api.internal.http;

/** The status code and body text of an HTTP response. */
public class HttpClientResponse {

    private final int statusCode;
    private final String body;

    public HttpClientResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int statusCode() {
        return statusCode;
    }

    public String body() {
        return body;
    }

    /**
     * A null or empty body counts as no body.
     */
    public boolean hasBody() {
        return body != null && body.length() > 0;
    }

    /** A 2xx status. */
    public boolean isSuccessful() {
        return isSuccessfulStatusCode(statusCode);
    }

    /**
     * The range is 200 to 299 inclusive: 204 is successful, while 199 and 300 are not.
     */
    public static boolean isSuccessfulStatusCode(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public String toString() {
        return statusCode + " " + body;
    }
}
