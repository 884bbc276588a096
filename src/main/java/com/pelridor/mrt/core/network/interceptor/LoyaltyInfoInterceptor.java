package com.pelridor.mrt.core.network.interceptor;

import com.pelridor.mrt.core.util.AuthTokenStore;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the signed-in member (the member number, in the X-Member-Info header), so that the back
 * end can answer for that member; without a member the call goes out unchanged.
 */
public class LoyaltyInfoInterceptor implements Interceptor {

    private final AuthTokenStore mAuthTokenStore;

    @Inject
    public LoyaltyInfoInterceptor(AuthTokenStore authTokenStore) {
        mAuthTokenStore = authTokenStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String customerId = mAuthTokenStore.getCustomerId();
        if (customerId != null && !customerId.isEmpty()) {
            request = request.newBuilder().header(RequestHeaders.MEMBER_INFO, customerId).build();
        }
        return chain.proceed(request);
    }
}
