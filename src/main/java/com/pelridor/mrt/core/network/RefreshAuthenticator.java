/*
 * Plugs into OkHttp as an Authenticator. OkHttp calls authenticate after a 401 and sends the
 * Request it returns, or passes the 401 on to the caller when it returns null. The token refresh
 * runs synchronously on that same thread, through the injected client and converter. The token
 * store is shared state: the refresh token is read from it, and the new access token, refresh
 * token and expiry are written back before the request is repeated.
 */
package com.pelridor.mrt.core.network;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.oauth2.OAuth2Service;
import com.pelridor.mrt.core.network.services.oauth2.request.LoginRequest;
import com.pelridor.mrt.core.network.services.oauth2.request.LoginRequestBodyParams;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Answers a 401 from the gateway: trades the stored refresh token for a new access token at the
 * OAuth2 token endpoint, stores the new tokens and repeats the request with the new token. Gives up
 * (null) without a refresh token, when the refresh fails, or when the repeated request is refused
 * again.
 */
public class RefreshAuthenticator implements Authenticator {

    private static final String TAG = RefreshAuthenticator.class.getSimpleName();
    private static final String HEADER_AUTHORIZATION = "Authorization";

    @Inject OkHttpClient okHttpClient;
    @Inject GsonConverterFactory converterFactory;
    @Inject AuthTokenStore authTokenStore;

    @Inject
    public RefreshAuthenticator() {
    }

    /**
     * Synchronized, so concurrent 401s on one instance refresh one after another rather than at
     * the same time.
     */
    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {
        // OkHttp links a response to an earlier one when it follows a redirect or an
        // authentication retry; any such link ends here, so one call chain tries at most one
        // refresh.
        if (response.priorResponse() != null) {
            // The request already carried a refreshed token and was refused again.
            return null;
        }
        // A null store marks an instance built without injection; its fields are then filled from
        // the application's main component.
        if (authTokenStore == null) {
            MainApplication.getInstance().getMainComponent().inject(this);
        }
        String refreshToken = authTokenStore.getRefreshToken();
        if (StringUtils.isEmpty(refreshToken)) {
            return null;
        }

        LoginRequestBodyParams body = new LoginRequestBodyParams();
        body.setGrantType(LoginRequest.GRANT_TYPE_REFRESH_TOKEN);
        body.setRefresh_token(refreshToken);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServiceEndpoints.get(ServiceEndpoints.GATEWAY, "https://gateway.hotel-app.example/"))
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .build();
        retrofit2.Response<LoginResponse> tokenResponse;
        try {
            tokenResponse = retrofit.create(OAuth2Service.class).login(body).execute();
        } catch (IOException ex) {
            Log2.error(TAG, "authenticate: token refresh failed", ex);
            return null;
        }
        LoginResponse login = tokenResponse.body();
        // A non-2xx status, an empty body or a blank access token each give up here, and the
        // stored tokens stay unchanged.
        if (!tokenResponse.isSuccessful() || login == null || StringUtils.isEmpty(login.getAccessToken())) {
            return null;
        }

        authTokenStore.setAccessToken(login.getAccessToken());
        // If the answer has no new refresh token, the old one stays stored for the next refresh.
        if (StringUtils.isNotEmpty(login.getRefreshToken())) {
            authTokenStore.setRefreshToken(login.getRefreshToken());
        }
        if (login.getExpiresIn() != null) {
            authTokenStore.setExpiresIn(login.getExpiresIn());
        }
        // header replaces any Authorization value that the original request carried.
        return response.request().newBuilder()
                .header(HEADER_AUTHORIZATION, "Bearer " + login.getAccessToken())
                .build();
    }
}
