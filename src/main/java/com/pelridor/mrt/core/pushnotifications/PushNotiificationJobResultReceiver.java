/*
 * Receives result codes and passes them to one replaceable listener.
 * PushNotificationRegistrationService sends codes such as 4098, 4099, 4100 and 8198 this way.
 */
package com.pelridor.mrt.core.pushnotifications;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result receiver that forwards the received results to a listener.
 */
public class PushNotiificationJobResultReceiver extends ResultReceiver
{

    private OnResultReceivedListener mOnResultReceivedListener;

    public interface OnResultReceivedListener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public PushNotiificationJobResultReceiver() {
        // new Handler() binds to the constructing thread's Looper, so results arrive on that
        // thread. It throws if that thread has no Looper.
        super(new Handler());
    }

    /**
     * Setting a listener replaces the previous one, and passing null stops forwarding.
     */
    public void setOnResultReceivedListener(OnResultReceivedListener listener) {
        mOnResultReceivedListener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // Results that arrive while no listener is set are dropped. resultData can be null, as
        // when code 8198 is sent with no bundle.
        if (mOnResultReceivedListener != null) {
            mOnResultReceivedListener.onReceiveResult(resultCode, resultData);
        }
    }
}
