/*
 * Wraps a failure raised while building an AID string as an HCE exception.
 */
package com.telmerex.mobile.sdk.hce;

public class AidException extends HceException {
    public AidException(Throwable throwable) {
        super(throwable);
    }
}
