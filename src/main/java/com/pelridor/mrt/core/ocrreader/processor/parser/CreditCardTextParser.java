package com.pelridor.mrt.core.ocrreader.processor.parser;

import com.pelridor.mrt.core.ocrreader.CardProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a payment card from lines of recognized text: the card number (13 to 19 digits, spaces
 * allowed, passing the Luhn check), its provider from the number's prefix, and the expiry date
 * ("MM/YY" or "MM/YYYY").
 */
public final class CreditCardTextParser {

    private static final Pattern EXPIRY = Pattern.compile("(?<!\\d)(0[1-9]|1[0-2])\\s?/\\s?(\\d{4}|\\d{2})(?!\\d)");
    private static final int MIN_DIGITS = 13;
    private static final int MAX_DIGITS = 19;

    private CreditCardTextParser() {
    }

    /** True for a line that is a card number: only digits and spaces, of a valid length and check digit. */
    public static boolean isCardNumber(String line) {
        if (line == null || !line.trim().matches("[0-9 ]+")) {
            return false;
        }
        String digits = digitsOf(line);
        return digits.length() >= MIN_DIGITS && digits.length() <= MAX_DIGITS && passesLuhn(digits);
    }

    /** The provider of a card number, from its leading digits. */
    public static CardProvider getProvider(String line) {
        String digits = digitsOf(line);
        if (digits.length() < MIN_DIGITS) {
            return CardProvider.INSUFFICIENT_DIGITS;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return CardProvider.AMERICAN_EXPRESS;
        }
        if (digits.startsWith("4")) {
            return CardProvider.VISA;
        }
        int two = Integer.parseInt(digits.substring(0, 2));
        int four = Integer.parseInt(digits.substring(0, 4));
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return CardProvider.MASTERCARD;
        }
        if (digits.startsWith("6011") || digits.startsWith("65") || (four >= 6440 && four <= 6499)) {
            return CardProvider.DISCOVER;
        }
        if (digits.startsWith("36") || digits.startsWith("38") || (four >= 3000 && four <= 3059)) {
            return CardProvider.DINERS_CLUB;
        }
        if (four >= 3528 && four <= 3589) {
            return CardProvider.JCB;
        }
        if (digits.startsWith("50") || (two >= 56 && two <= 69)) {
            return CardProvider.MAESTRO;
        }
        return CardProvider.UNKNOWN;
    }

    /** The expiry date in a line as "MM/YY", or null when the line holds none. */
    public static String parseExpiry(String line) {
        if (line == null) {
            return null;
        }
        Matcher matcher = EXPIRY.matcher(line);
        if (!matcher.find()) {
            return null;
        }
        String year = matcher.group(2);
        return matcher.group(1) + "/" + year.substring(year.length() - 2);
    }

    private static String digitsOf(String line) {
        return line == null ? "" : line.replaceAll("[^0-9]", "");
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
