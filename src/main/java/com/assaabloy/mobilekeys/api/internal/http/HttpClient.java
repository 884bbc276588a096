/*
 * Sends one request with a body and a method limited to GET, POST or PUT.
 */
package com.assaabloy.mobilekeys.api.internal.http;

public interface HttpClient {
    HttpClientResponse sendRequest(String url, String body, HttpMethod httpMethod);

    enum HttpMethod {
        GET,
        POST,
        PUT
    }
}
