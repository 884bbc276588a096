package com.torlator.http;

/**
 * Outcome of a transfer apart from its HTTP status: whether it got an answer at all.
 */
public enum HttpResponseStatus {
    /** No answer yet. */
    NONE,
    /** The server answered (whatever its HTTP status). */
    COMPLETED,
    /** The connection failed. */
    FAILED,
    /** The connection or the read timed out. */
    TIMEOUT
}
