package com.telmerex.mobile.sdk.plugin.ble;

/**
 * Data of the plugin's JSON commands that can not be encoded or decoded.
 */
public class CardException extends Exception {
    public CardException(String message) {
        super(message);
    }

    public CardException(String message, Throwable cause) {
        super(message, cause);
    }
}
