package com.draneria.spg;

/**
 * A value from the server or a caller that the app can not use, such as a date out of range.
 */
public class SPGException extends Exception {

    public SPGException(String message) {
        super(message);
    }
}
