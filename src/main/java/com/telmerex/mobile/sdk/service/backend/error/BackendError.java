/*
 * Gives each client-side backend failure a fixed number, 0 for OK, and maps a number back to its
 * constant.
 */
package com.telmerex.mobile.sdk.service.backend.error;

/**
 * Errors of the backend client itself (not the server's own error codes).
 */
public enum BackendError {
    OK(0),
    GENERAL_ERROR(1),
    UNKNOWN_OPERATION(2),
    INVALID_RESPONSE(3),
    INVALID_BACKEND_PARAMETERS(4),
    HTTP_NETWORK_PROBLEM(5),
    HTTP_SSL_PROBLEM(6),
    HTTP_TIMEOUT(7),
    HTTP_SSL_PINNING(8);

    private final int code;

    BackendError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static BackendError fromCode(int code) {
        // Linear search over all constants; an unknown code such as 42 gives GENERAL_ERROR, never
        // null.
        for (BackendError e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return GENERAL_ERROR;
    }
}
