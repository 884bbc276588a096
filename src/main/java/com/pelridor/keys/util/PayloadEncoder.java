package com.pelridor.keys.util;

// Encoder for normalized encoding.
public class PayloadEncoder {

    // Combines various response field elements of transaction into a digestible string
    public static String joinFields(String category, String diagnostics, String status, String payload) {
        // A null field becomes "null". For example, ("A", "", "", "B") gives "A|||B".
        return category + "|" + diagnostics + "|" + status + "|" + payload;
    }

}
