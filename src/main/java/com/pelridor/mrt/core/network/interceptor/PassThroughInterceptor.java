/*
 * Forwards the chain's request to the next stage untouched and returns that stage's response, so
 * adding it to a chain changes nothing.
 */
package com.pelridor.mrt.core.network.interceptor;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands the call on unchanged.
 */
public class PassThroughInterceptor implements Interceptor {

    @Inject
    public PassThroughInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
