// Stand-in for the Uber rides SDK's RequestDeeplink (the SDK is not served by any registry): an
// "uber:" link with the client id and the ride's parameters, which execute() hands to whichever
// app handles it.
package com.uber.sdk.android.rides;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class RequestDeeplink {
    private final Uri uri;

    private RequestDeeplink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void execute(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {
        private String clientId;
        private RideParameters rideParameters;

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setRideParameters(RideParameters rideParameters) {
            this.rideParameters = rideParameters;
            return this;
        }

        public RequestDeeplink build() {
            Uri.Builder builder = new Uri.Builder().scheme("uber").authority("");
            if (clientId != null) {
                builder.appendQueryParameter("client_id", clientId);
            }
            if (rideParameters != null) {
                for (Map.Entry<String, String> parameter : rideParameters.getParameters().entrySet()) {
                    builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
                }
            }
            return new RequestDeeplink(builder.build());
        }
    }
}
