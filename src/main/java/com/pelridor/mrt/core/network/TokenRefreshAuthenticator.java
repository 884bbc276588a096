/*
 * Plugs into OkHttp as an Authenticator with the same give-up rules as RefreshAuthenticator. An
 * earlier response in the chain, no customer id, a failed call or an empty answer each return
 * null, so OkHttp passes the 401 on. The customer id from the token store addresses the token
 * call, which runs synchronously on OkHttp's thread. The first token in the answer is stored and
 * sent as a bearer token.
 */
package com.pelridor.mrt.core.network;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersTokenResponse;
import com.pelridor.mrt.core.network.services.consumers.response.TokenInfo;
import com.pelridor.mrt.core.util.AuthTokenStore;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Answers a 401 from the chat back end: asks the gateway for a new (flushed) Salesforce token of
 * the signed-in member, stores it and repeats the request with it.
 */
public class TokenRefreshAuthenticator implements Authenticator {

    private static final String TAG = TokenRefreshAuthenticator.class.getSimpleName();

    @Inject OkHttpClient okHttpClient;
    @Inject GsonConverterFactory converterFactory;
    @Inject AuthTokenStore authTokenStore;

    @Inject
    public TokenRefreshAuthenticator() {
    }

    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {
        // A response that follows an earlier one, from a redirect or an earlier retry, is not
        // retried again; this caps the work at one refresh per call chain.
        if (response.priorResponse() != null) {
            return null;
        }
        // A null store means no injection has happened yet; the main component fills the fields.
        if (authTokenStore == null) {
            MainApplication.getInstance().getMainComponent().inject(this);
        }
        String customerId = authTokenStore.getCustomerId();
        if (StringUtils.isEmpty(customerId)) {
            return null;
        }
        // These two parameters are passed with the customer id to getConsumersToken on every
        // refresh.
        Map<String, String> params = new HashMap<>();
        params.put("types", "salesforce");
        params.put("flush", "true");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServiceEndpoints.get(ServiceEndpoints.GATEWAY, "https://gateway.hotel-app.example/"))
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .build();
        retrofit2.Response<ConsumersTokenResponse> tokenResponse;
        try {
            tokenResponse = retrofit.create(ConsumersService.class).getConsumersToken(customerId, params).execute();
        } catch (IOException ex) {
            Log2.error(TAG, "authenticate: salesforce token refresh failed", ex);
            return null;
        }
        ConsumersTokenResponse body = tokenResponse.body();
        if (!tokenResponse.isSuccessful() || body == null || body.getTokenInfoList() == null
                || body.getTokenInfoList().isEmpty()) {
            return null;
        }
        // Only the first token of the list is used; any later entries are ignored.
        TokenInfo tokenInfo = body.getTokenInfoList().get(0);
        if (StringUtils.isEmpty(tokenInfo.getAccessToken())) {
            return null;
        }
        authTokenStore.setSalesforceToken(tokenInfo.getAccessToken());
        // The expiry is stored exactly as the answer gives it.
        authTokenStore.setSalesforceTokenExpiry(tokenInfo.getExpiresIn());
        // Replaces the request's Authorization header with the new token.
        return response.request().newBuilder()
                .header("Authorization", "Bearer " + tokenInfo.getAccessToken())
                .build();
    }
}
