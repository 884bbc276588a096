package com.torlator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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

    /**
     * @return true when the member's account pages can be reached (a network is connected).
     */
    public static boolean isAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /**
     * Open the (account) page at url in the browser.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
