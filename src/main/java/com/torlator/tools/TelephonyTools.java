package com.torlator.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Phone helpers: whether the device can call or text, and starting a call.
 */
public class TelephonyTools {

    private TelephonyTools() {
    }

    /**
     * @return true when the device has telephony and a phone radio.
     */
    public static boolean canMakeCalls(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * @return true when the device has telephony and an app that sends SMS.
     */
    public static boolean canSendSMS(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        return smsIntent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean callPhoneNumberOrToast(Context context, String phoneNumber) {
        return callPhoneNumberOrToast(context, phoneNumber, false);
    }

    /**
     * Open the dialer with the number, or show a toast when that is not possible.
     *
     * @param newTask true to start the dialer in a task of its own (so that the caller may finish).
     * @return true when the dialer was started.
     */
    public static boolean callPhoneNumberOrToast(Context context, String phoneNumber, boolean newTask) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(phoneNumber) || !canMakeCalls(context)) {
            Toast.makeText(context, "Calls are not available on this device", Toast.LENGTH_LONG).show();
            return false;
        }
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
        if (newTask) {
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(dialIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Calls are not available on this device", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
