package com.torlator.http;

/**
 * HTTP method of a {@link com.torlator.http.client.HttpRequest}.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
