package com.torlator.util;

import android.content.Context;

import com.torlator.tools.TelephonyTools;

/**
 * Account screen helpers.
 */
public class AccountHelper {

    private AccountHelper() {
    }

    /**
     * Open the dialer with the number (or show a toast when calls are not possible).
     */
    public static boolean callPhoneNumber(Context context, String phoneNumber) {
        return TelephonyTools.callPhoneNumberOrToast(context, phoneNumber);
    }
}
