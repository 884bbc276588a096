/*
 * Hands callers the TELMEREX sdk from its factory, always passing the application context.
 */
package com.pelridor.telmerex.message;

import android.content.Context;

import com.telmerex.mobile.sdk.api.SdkApi;
import com.telmerex.mobile.sdk.api.SdkFactory;
import com.telmerex.mobile.sdk.api.exception.SdkException;

/** Gives the app its one TELMEREX sdk instance. */
public final class TelmerexSdkAccessor {

    private TelmerexSdkAccessor() {
    }

    public static SdkApi getSdk(Context context) throws SdkException {
        // A null context throws NullPointerException; SdkException from the factory reaches the
        // caller.
        return SdkFactory.getInstance(context.getApplicationContext());
    }
}
