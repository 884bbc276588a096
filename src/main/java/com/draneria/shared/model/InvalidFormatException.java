package com.draneria.shared.model;

/** A value of the server's answer that is not in the form it must have, such as a card's expiry date. */
public class InvalidFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidFormatException(String message) {
        super(message);
    }
}
