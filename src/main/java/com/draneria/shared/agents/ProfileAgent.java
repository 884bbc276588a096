/*
 * Fetches the signed-in user's profile with a GET that carries the user token. It builds a
 * ProfileResult that can extend a partial UserInfo given at construction. run is overridden to
 * perform the request inside run itself and deliver the result directly to the agent listener.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

public class ProfileAgent extends SimpleNetworkAgent<ProfileResult, Void> {

	private Context mApplicationContext;

	/**
	 * URL pieces
	 */
	private static final String URL_PROFILE = "/user/profile";
	private static final String HEADER_USER_TOKEN = "userToken";

	private UserInfo mUserInfo;

	public ProfileAgent(Context applicationContext, String userToken, UserInfo partialUSerInfo) {

		this(applicationContext, userToken);
		// Set after the delegated constructor has already built the request; only resultFactory
		// uses it later.
		mUserInfo = partialUSerInfo;
	}

	public ProfileAgent(Context applicationContext, String userToken) {

		mApplicationContext = applicationContext.getApplicationContext();

		String urlString = UrlTools.getUrlBase(applicationContext) + URL_PROFILE;
		Map<String, String> parameterMap = new HashMap<String, String>();
		UrlTools.addApiKey(applicationContext, parameterMap);

		// Server 0 uses a signed API version and request signing; other servers get the token as a
		// query parameter. The token header is sent in both cases.
		if (UrlTools.getServer(applicationContext) == 0) {
			UrlTools.addSignedApiVersion(parameterMap);
		} else {
			parameterMap.put(HEADER_USER_TOKEN, userToken);
		}

		Request request = new Request.Builder().url(NetworkTools.buildURL(urlString, parameterMap)).header(HEADER_USER_TOKEN, userToken).get().build();
		setRequest(request);

		if (UrlTools.getServer(applicationContext) == 0) {
			signRequest(applicationContext, URL_PROFILE, "GET");
		}
	}

	@Override
	protected ProfileResult resultFactory() {

		// ProfileResult creates a fresh UserInfo when this is null and otherwise fills in the one
		// given.
		return new ProfileResult(mApplicationContext, mUserInfo);
	}

	/**
	 * Runs the operation and hands the result straight to the agent listener.
	 */

	@Override
	public void run() {
		ProfileResult profileResult = doOperation();

		// Completion is reported with whatever doOperation returned, under the inherited unique
		// identifier.
		getAgentListener().onCompletion(getUniqueIdentifier(), profileResult);
	}
}
