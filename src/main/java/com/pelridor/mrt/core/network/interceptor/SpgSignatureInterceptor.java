/*
 * Adds the same three headers as ApiHeaderInterceptor to each request: JSON Accept, the device
 * language and the stored device id. While the locale switch is on, it also sets the URL's locale
 * query parameter to that language. The switch starts off and can be changed through
 * setLocaleEnabled at any time.
 */
package com.pelridor.mrt.core.network.interceptor;

import android.content.Context;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls to the partner (SPG) API: JSON, the device's language, and, when a request asks for it,
 * the "locale" query parameter.
 */
public class SpgSignatureInterceptor implements Interceptor {

    private final Context mContext;
    /**
     * Volatile because it may be set on one thread and read on the threads that run calls; a
     * change applies to requests intercepted afterwards.
     */
    private volatile boolean mLocaleEnabled;

    @Inject
    public SpgSignatureInterceptor(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocaleEnabled(boolean localeEnabled) {
        mLocaleEnabled = localeEnabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .header(RequestHeaders.ACCEPT, RequestHeaders.JSON)
                .header(RequestHeaders.ACCEPT_LANGUAGE, RequestHeaders.getAcceptLanguage())
                .header(RequestHeaders.DEVICE_ID, RequestHeaders.DeviceId.getDeviceId(mContext));
        if (mLocaleEnabled) {
            // setQueryParameter replaces all existing locale values rather than adding another.
            // For a device set to English, United States, the URL gains locale=en-US.
            HttpUrl url = request.url().newBuilder()
                    .setQueryParameter("locale", RequestHeaders.getAcceptLanguage())
                    .build();
            builder.url(url);
        }
        return chain.proceed(builder.build());
    }
}
