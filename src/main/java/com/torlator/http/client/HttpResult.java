package com.torlator.http.client;

import java.io.Serializable;

/**
 * What a {@link HttpRequest} makes of its response (see {@link HttpRequest#parseResponse(String)});
 * travels in a Bundle, so it is Serializable.
 */
public class HttpResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
