package com.torlator.http;

/**
 * HTTP method of a {@link BRHttpRequest}.
 */
public enum BRHttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
