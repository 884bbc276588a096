/*
 * Hands each outgoing OkHttp request to APIGuard.a before passing it down the chain, then returns
 * whatever APIGuard.a gives back for the response instead of the raw response.
 */
package com.pelridor.mrt.core.network;

import com.apiguard.APIGuard;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiGuardInterceptor implements Interceptor {

    private APIGuard apiGuard;

    public ApiGuardInterceptor(APIGuard apiGuard) {
        this.apiGuard = apiGuard;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Invoke an API on APIGuard
        Request request = chain.request();
        Request apiGuardRequest = apiGuard.a(request);
        Response response = chain.proceed(apiGuardRequest);

        // Evaluate the response
        return apiGuard.a(response);

    }

}
