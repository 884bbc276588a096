/*
 * Parses an authorization reply into an AuthToken for callers. getHeader names the
 * authorizationResponse key, and parseDetails reports success only when the parsed token string is
 * non-null, so a reply without a token counts as a failure.
 */
package com.draneria.shared.agents;

import com.draneria.shared.model.AuthToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationResult extends SimpleNetworkAgent.SimpleNetworkResult {
    private AuthToken mAuthToken;
    private static final String RESPONSE_AUTHORIZATION = "authorizationResponse";

    @Override
    protected boolean parseDetails(JSONObject json) throws JSONException {
        mAuthToken = new AuthToken(json);
        return (mAuthToken.getToken() != null);
    }

    @Override
    protected String getHeader() {
        return RESPONSE_AUTHORIZATION;
    }

    public AuthToken getAuthToken() {
        return mAuthToken;
    }
}
