package com.pelridor.mrt.core.util;

import org.apache.commons.lang3.StringUtils;

import java.util.Collection;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Checks of the text a member types: email addresses, lists that must hold something, equal
 * entries, entries that must match a pattern, and Chinese characters.
 */
public final class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private EmailValidator() {
    }

    /** True for a well-formed email address, such as "name@example.com". */
    public static boolean isValidEmail(CharSequence email) {
        return email != null && EMAIL.matcher(email.toString().trim()).matches();
    }

    public static boolean isValid(String email) {
        return isValidEmail(email);
    }

    /** True for a list that holds at least one element. */
    public static boolean isValid(Collection<?> values) {
        return values != null && !values.isEmpty();
    }

    public static boolean isValidList(Collection<?> values) {
        return isValid(values);
    }

    /** True when both are given and equal, ignoring case and surrounding spaces. */
    public static boolean matches(String first, String second) {
        return first != null && second != null && StringUtils.equalsIgnoreCase(first.trim(), second.trim());
    }

    /** True when the whole text matches the regular expression; false for null or a bad pattern. */
    public static boolean matchesPattern(String text, String regex) {
        if (text == null || regex == null) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(text).matches();
        } catch (PatternSyntaxException ex) {
            return false;
        }
    }

    /** True when the text holds a CJK ideograph. */
    public static boolean containsChineseCharacters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
