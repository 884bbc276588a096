/*
 * Marks every call as JSON in both Accept and Content-Type. When the token store holds a non-empty
 * Salesforce token, it also adds "Authorization: Bearer" with that token. The token is read from
 * the store on each call, so signing in or out affects the next request.
 */
package com.pelridor.mrt.core.network.interceptor;

import com.pelridor.mrt.core.util.AuthTokenStore;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls to the chat back end: JSON, with the member's Salesforce token when there is one.
 */
public class JsonHeaderInterceptor implements Interceptor {

    private final AuthTokenStore mAuthTokenStore;

    @Inject
    public JsonHeaderInterceptor(AuthTokenStore authTokenStore) {
        mAuthTokenStore = authTokenStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header(RequestHeaders.ACCEPT, RequestHeaders.JSON)
                .header(RequestHeaders.CONTENT_TYPE, RequestHeaders.JSON);
        String token = mAuthTokenStore.getSalesforceToken();
        // Null and empty both count as no token. In that case the call goes out without a new
        // Authorization header, and any Authorization header the request already had is kept.
        if (token != null && !token.isEmpty()) {
            builder.header(RequestHeaders.AUTHORIZATION, "Bearer " + token);
        }
        return chain.proceed(builder.build());
    }
}
