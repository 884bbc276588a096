/*
 * Builds the network request for either a login or a token refresh and reports the outcome as an
 * AuthorizationResult. The three-argument constructor POSTs the API key, user id, password and
 * locale as a form and signs the call. The token constructor sends a GET to the refresh path. run
 * performs whichever request was built and sets the success flag from the HTTP status.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Authorizes a user and returns an AuthorizationResult.
 */
public class AuthorizationAgent extends SimpleNetworkAgent<AuthorizationResult, Void> {

    // Request properties
    private static final String URL_AUTHORIZE = "/user/authorization";
    private static final String URL_REFRESH = "/user/refresh";
    private static final String REQUEST_API_KEY = "apiKey";
    private static final String REQUEST_MEMBER_USER_ID = "memberUserID";
    private static final String REQUEST_PASSWORD = "password";
    private static final String REQUEST_LOCALE = "locale";
    private static final String REQUEST_USER_AGENT = "User-Agent";
    private static final String HEADER_USER_TOKEN = "userToken";

    /**
     * Creates a new AuthorizationAgent to log in a user.
     * @param userId    User's user id
     * @param password  User's password
     */
    public AuthorizationAgent(Context context, String userId, String password) {
        String url = UrlTools.getUrlBase(context) + URL_AUTHORIZE;

        RequestBody request = new FormEncodingBuilder()
                .add(REQUEST_API_KEY, UrlTools.getApiKey(context))
                .add(REQUEST_MEMBER_USER_ID, userId)
                .add(REQUEST_PASSWORD, password)
                .add(REQUEST_LOCALE, LocalizationTools.getUsableLocale().toString())
                .build();

        // The default User-Agent header is removed before the system http.agent property is added,
        // so the request carries a single User-Agent value.
        setRequest(new Request.Builder()
                .url(url)
                .post(request)
                .removeHeader(REQUEST_USER_AGENT)
                .addHeader(REQUEST_USER_AGENT, System.getProperty("http.agent"))
                .build());

        signRequest(context, URL_AUTHORIZE, "POST");
    }

    public AuthorizationAgent(Context context, String encryptedToken) {
        String url = UrlTools.getUrlBase(context) + URL_REFRESH;

        Map<String, String> parms = new HashMap<String, String>();
        parms.put(REQUEST_API_KEY, UrlTools.getApiKey(context));
        parms.put(REQUEST_LOCALE, LocalizationTools.getUsableLocale().toString());
        // The server setting changes the refresh request. When getServer returns 0, the query gets
        // the signed API version and the request is signed below. For any other value, the token
        // also goes into the query as userToken and no signature is added. The token is sent as a
        // header in both cases.
        if (UrlTools.getServer(context) == 0) {
            UrlTools.addSignedApiVersion(parms);
        } else {
            parms.put(HEADER_USER_TOKEN, encryptedToken);
        }
        Request r = new Request.Builder()
                .url(NetworkTools.buildURL(url, parms))
                .header(HEADER_USER_TOKEN, encryptedToken)
                .get()
                .build();
        setRequest(r);

        if (UrlTools.getServer(context) == 0) {
            signRequest(context, URL_REFRESH, "GET");
        }
    }

    @Override
    public void run() {
        AuthorizationResult result = doOperation();

        // Success is set solely from the HTTP status being exactly 200, so a 201 or 204 reply is
        // reported as unsuccessful.
        result.setIsSuccessful(result.getStatusCode() == 200);

        getAgentListener().onCompletion(getUniqueIdentifier(), result);
    }

    @Override
    protected AuthorizationResult resultFactory() {
        return new AuthorizationResult();
    }
}
