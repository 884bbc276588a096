// Stand-in for the Bazaarvoice SDK's LoadCallDisplay: one prepared call to the ratings service.
// loadSync sends it and reads the JSON answer into the response type.
package com.bazaarvoice.bvandroidsdk;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoadCallDisplay<RequestType, ResponseType> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final HttpUrl url;
    private final Class<ResponseType> responseType;

    LoadCallDisplay(HttpUrl url, Class<ResponseType> responseType) {
        this.url = url;
        this.responseType = responseType;
    }

    public ResponseType loadSync() throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return new Gson().fromJson(response.body().charStream(), responseType);
        }
    }
}
