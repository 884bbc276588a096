package com.telmerex.mobile.sdk.command.card.error;

/**
 * The plugin's session state can not be set up.
 */
public class SetupException extends Exception {
    public SetupException(String message) {
        super(message);
    }
}
