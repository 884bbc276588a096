package com.pelridor.mrt.core.network.interceptor;

import com.pelridor.mrt.core.util.AuthTokenStore;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in member's access token to the mobile gateway ("Authorization: Bearer ...") with the call; without
 * a token the call goes out unchanged.
 */
public class AuthHeaderInterceptor implements Interceptor {

    private final AuthTokenStore mAuthTokenStore;

    @Inject
    public AuthHeaderInterceptor(AuthTokenStore authTokenStore) {
        mAuthTokenStore = authTokenStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String accessToken = mAuthTokenStore.getAccessToken();
        if (accessToken != null && !accessToken.isEmpty()) {
            request = request.newBuilder().header(RequestHeaders.AUTHORIZATION, "Bearer " + accessToken).build();
        }
        return chain.proceed(request);
    }
}
