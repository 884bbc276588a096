package com.draneria.spg.common.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Formats a phone number for display, in the format of the device's country; a number that can
 * not be formatted is shown as given.
 */
public final class PhoneFormatter {

    private PhoneFormatter() {
    }

    public static String format(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        String formatted = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
        return formatted != null ? formatted : phoneNumber;
    }
}
