/*
 * Checked exception that HceLibrary throws, wrapping an HceSetupException raised by the NFC
 * controller.
 */
package com.telmerex.mobile.sdk.hce;

public class HceException extends Exception {

    public HceException(String message, Throwable cause) {
        super(message, cause);
    }

    public HceException(Throwable cause) {
        super(cause);
    }
}
