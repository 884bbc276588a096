package com.pelridor.mrt.core.ocrreader;

/**
 * This enum contains the card providers that the scanner can report.
 */
public enum CardProvider {

    /**
     * Each constant carries a short code from getCode. CreditCard parcels the constant's name, not
     * this code.
     */
    AMERICAN_EXPRESS("A"),
    VISA("V"),
    DINERS_CLUB("D"),
    MAESTRO("M"),
    DISCOVER("R"),
    JCB("J"),
    UNKNOWN("X"),
    INSUFFICIENT_DIGITS("ID"),
    MASTERCARD("M");

    private String code;

    public String getCode() {
        return code;
    }

    CardProvider(String code) {
        this.code = code;
    }
}
