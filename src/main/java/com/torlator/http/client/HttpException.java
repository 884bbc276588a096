package com.torlator.http.client;

/**
 * A request that could not be made or that the server refused.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int mStatusCode;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        mStatusCode = -1;
    }

    public HttpException(int statusCode, String message) {
        super(message);
        mStatusCode = statusCode;
    }

    /**
     * @return the HTTP status, or -1 when there was no answer.
     */
    public int getStatusCode() {
        return mStatusCode;
    }
}
