/*
 * Puts three headers on every request: Accept as JSON, Accept-Language from the device's current
 * locale, and X-Device-Id. The device id comes from RequestHeaders.DeviceId, which makes a random
 * UUID on first use and keeps it in preferences. Each header() call replaces any value the request
 * already had.
 */
package com.pelridor.mrt.core.network.interceptor;

import android.content.Context;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API gateway's headers to each call: JSON, the device's language and the device id.
 */
public class ApiHeaderInterceptor implements Interceptor {

    private final Context mContext;

    @Inject
    public ApiHeaderInterceptor(Context context) {
        // The application context is kept, so the interceptor holds no Activity alive; the device
        // id lookup needs only preferences.
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The language is read on each call, so a locale change applies to the next request.
        Request request = chain.request().newBuilder()
                .header(RequestHeaders.ACCEPT, RequestHeaders.JSON)
                .header(RequestHeaders.ACCEPT_LANGUAGE, RequestHeaders.getAcceptLanguage())
                .header(RequestHeaders.DEVICE_ID, RequestHeaders.DeviceId.getDeviceId(mContext))
                .build();
        return chain.proceed(request);
    }
}
