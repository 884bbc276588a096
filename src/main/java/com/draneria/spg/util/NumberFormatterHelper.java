/*
 * Inserts hyphens into raw phone and card numbers for display. Phone numbers are grouped by digit
 * count alone. Card numbers are grouped at fixed positions chosen by the card's two-letter type
 * code, and Visa also checks the length. Inputs with an unrecognised type or length come back
 * unchanged.
 */
package com.draneria.spg.util;

import com.draneria.shared.model.SpgCreditCard;

public class NumberFormatterHelper {

    private static final String DISCOVER = "DI";
    private static final String DINERS_CLUB = "DC";
    private static final String AMERICAN_EXPRESS = "AX";
    private static final String CARTE_BLANCHE = "CB";
    private static final String JCB = "JC";
    private static final String VISA = "VI";
    private static final String MASTERCARD = "MC";

    /**
     * Null input and input already containing a hyphen are returned as given. Eleven characters
     * become 1-3-3-4 and ten become 3-3-4, so "1234567890" gives "123-456-7890"; any other length
     * is returned unchanged.
     */
    public static String formatPhoneNumber(String phoneNumberValue) {
        if (phoneNumberValue != null && !phoneNumberValue.contains("-")) {
            if (phoneNumberValue != null && phoneNumberValue.length() == 11) {
                phoneNumberValue =
                        String.format("%s-%s-%s-%s",phoneNumberValue.substring(0,1), phoneNumberValue.substring(1, 4)
                                , phoneNumberValue.substring(4,7), phoneNumberValue.substring(7,11));
            } else if (phoneNumberValue != null && phoneNumberValue.length() == 10) {
                phoneNumberValue = String.format("%s-%s-%s", phoneNumberValue.substring(0, 3), phoneNumberValue.substring(3,6), phoneNumberValue.substring(6, 10));
            }
        }
        return phoneNumberValue;
    }

    /**
     * Returns null for a null card. The type must be non-null because equals is called on it. Each
     * branch slices at fixed offsets, so the number must reach the last slice end or substring
     * throws, and characters past that end are dropped.
     */
    public static String formatCreditCardNumber(SpgCreditCard creditCard) {
        String creditCardFormatted=null;

        if (creditCard!=null) {
            String creditCardNumber = creditCard.getNumber();

            if (creditCard.getType().equals(CARTE_BLANCHE)) {
                // Grouped 4-6-4 for a 14-character number, so "12345678901234" gives
                // "1234-567890-1234".
                creditCardFormatted = String.format("%s-%s-%s", creditCardNumber.substring(0,4),creditCardNumber.substring(4,10),creditCardNumber.substring(10,14) );
            } else if (creditCard.getType().equals(DISCOVER)) {
                creditCardFormatted = String.format("%s-%s-%s-%s",creditCardNumber.substring(0,4),creditCardNumber.substring(4,8),creditCardNumber.substring(8,12),creditCardNumber.substring(12,16));
            } else if (creditCard.getType().equals(DINERS_CLUB)) {
                creditCardFormatted = String.format("%s-%s-%s", creditCardNumber.substring(0,4),creditCardNumber.substring(4,10),creditCardNumber.substring(10,14) );
            } else if (creditCard.getType().equals(JCB)) {
                creditCardFormatted = String.format("%s-%s-%s-%s", creditCardNumber.substring(0,4),creditCardNumber.substring(4,8),creditCardNumber.substring(8,12),creditCardNumber.substring(12,16) );
            } else if (creditCard.getType().equals(VISA)) {
                // Visa alone checks the length: 13 characters give 4-5-4, 16 give 4-4-4-4, and any
                // other length is returned raw.
                if(creditCardNumber.length() == 13) {
                    creditCardFormatted = String.format("%s-%s-%s",creditCardNumber.substring(0,4),creditCardNumber.substring(4,9),creditCardNumber.substring(9,13));
                } else if(creditCardNumber.length() == 16) {
                    creditCardFormatted = String.format("%s-%s-%s-%s", creditCardNumber.substring(0,4),creditCardNumber.substring(4,8),creditCardNumber.substring(8,12),creditCardNumber.substring(12,16) );
                } else {
                    creditCardFormatted = creditCardNumber;
                }
            } else if (creditCard.getType().equals(MASTERCARD)) {
                creditCardFormatted = String.format("%s-%s-%s-%s",creditCardNumber.substring(0,4),creditCardNumber.substring(4,8),creditCardNumber.substring(8,12),creditCardNumber.substring(12,16));
            } else if (creditCard.getType().equals(AMERICAN_EXPRESS)) {
                // Grouped 4-6-5 for 15 characters, so "123456789012345" gives "1234-567890-12345".
                creditCardFormatted = String.format("%s-%s-%s", creditCardNumber.substring(0,4),creditCardNumber.substring(4,10),creditCardNumber.substring(10,15));
            } else {
                // A type code not matched above is returned without hyphens.
                creditCardFormatted = creditCardNumber;
            }

        }

        return creditCardFormatted;
    }

}
