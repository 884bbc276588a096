/*
 * Sets Accept to JSON, Accept-Language to the device's current language tag and X-Client to
 * "android" on each request, replacing earlier values of those headers, then passes the request
 * on.
 */
package com.pelridor.mrt.core.network.interceptor;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Headers of the v1 content calls: JSON, the device's language and the client's name.
 */
public class ClientHeaderInterceptor implements Interceptor {

    static final String CLIENT_NAME = "android";

    @Inject
    public ClientHeaderInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A new request is built, and the chain's original is left as it was.
        Request request = chain.request().newBuilder()
                .header(RequestHeaders.ACCEPT, RequestHeaders.JSON)
                .header(RequestHeaders.ACCEPT_LANGUAGE, RequestHeaders.getAcceptLanguage())
                .header(RequestHeaders.CLIENT, CLIENT_NAME)
                .build();
        return chain.proceed(request);
    }
}
