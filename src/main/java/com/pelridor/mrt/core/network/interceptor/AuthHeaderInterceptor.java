package com.pelridor.mrt.core.network.interceptor;

import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Inject;

/**
 * Sends the signed-in member's access token to the mobile gateway ("Authorization: Bearer ...") with the call; without
 * a token the call goes out unchanged. The same work as RewardsAuthInterceptor.
 */
public class AuthHeaderInterceptor extends RewardsAuthInterceptor {

    @Inject
    public AuthHeaderInterceptor(AuthTokenStore authTokenStore) {
        super(authTokenStore);
    }
}
