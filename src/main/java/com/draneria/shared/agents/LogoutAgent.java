/*
 * Sends a GET to the logout endpoint with the user token in a header, and parseDetails accepts any
 * reply body. Server 0 gets a signed API version plus request signing. Every other server gets the
 * user token as a query parameter instead.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutAgent extends SimpleNetworkAgent<LogoutAgent.LogoutResult, Void> {

	private final static Logger log = LoggerFactory.getLogger(LogoutAgent.class);

	private static final String USER_LOG_OUT = "/user/logOut";
	private static final String HEADER_USER_TOKEN = "userToken";

	public LogoutAgent(Context context) {

		String urlString = UrlTools.getUrlBase(context) + USER_LOG_OUT;
		Map<String, String> parameterMap = new HashMap<>();
		UrlTools.addApiKey(context, parameterMap);

		// The server is checked twice: once to choose the query parameters before the request
		// exists, and again after setRequest to sign it.
		if (UrlTools.getServer(context) == 0) {
			UrlTools.addSignedApiVersion(parameterMap);
		} else {
			UrlTools.adduserToken(context, parameterMap);
		}

		// The userToken header is sent on every server, whichever query parameters were chosen.
		Request request = new Request.Builder().url(NetworkTools.buildURL(urlString, parameterMap)).header(HEADER_USER_TOKEN, UserTools.getUserToken(context)).get().build();
		setRequest(request);

		if (UrlTools.getServer(context) == 0) {
			signRequest(context, USER_LOG_OUT, "GET");
		}
	}

	@Override
	protected LogoutResult resultFactory() {
		return new LogoutResult();
	}

	public static class LogoutResult extends SimpleNetworkResult {

		public static final String RESPONSE_HEADER = "authorizationResponse";

		@Override
		protected boolean parseDetails(JSONObject response) throws JSONException {
			// Nothing is read from the reply body.
			return true;
		}

		@Override
		protected String getHeader() {
			return RESPONSE_HEADER;
		}
	}
}
