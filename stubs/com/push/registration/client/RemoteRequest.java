// Stand-in for the push registration client's RemoteRequest: the push registration back end (a
// push-notification service) is not rebuilt, so registrations are not sent and no callback is
// called.
package com.push.registration.client;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

public class RemoteRequest {

    /** Told how a registration ended. */
    public interface RequestCallback {
        void onSuccess(String response, Object state);

        void onIoError(IOException exception, Object state);

        void onError(RequestException exception, Object state);
    }

    private final RequestConfig config;

    public RemoteRequest(RequestConfig config) {
        this.config = config;
    }

    public void register(String registrationToken, String userKey, Map<String, Object> data, Context context,
                         RequestCallback callback) {
    }
}
