// Stand-in for the Adobe Campaign (Neolane) mobile SDK's NeolaneAsyncRunner: the campaign back end
// (open and receipt tracking) is not rebuilt, so the notifications are not sent and no listener
// is called.
package com.neolane.android.v1;

import java.io.IOException;

public class NeolaneAsyncRunner {

    /** Told how a call to the campaign back end ended. */
    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException exception, Object state);

        void onNeolaneException(NeolaneException exception, Object state);
    }

    private final Neolane neolane;

    public NeolaneAsyncRunner(Neolane neolane) {
        this.neolane = neolane;
    }

    public void notifyReceive(Integer messageId, String deliveryId, RequestListener listener) {
    }

    public void notifyOpening(Integer messageId, String deliveryId, RequestListener listener) {
    }
}
