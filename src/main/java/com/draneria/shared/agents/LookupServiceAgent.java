/*
 * Builds a GET to the reference lookup endpoint with the API key and current locale as query
 * parameters. LookupServiceResult keeps the reply as raw JSON. The context is held only weakly and
 * is read once, while the request is built in the constructor.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LookupServiceAgent extends SimpleNetworkAgent<LookupServiceResult, Void> {

	private static final String URL_LOOKUP = "/reference/lookup";

	private WeakReference<Context> mContextRef;

	public LookupServiceAgent(Context context) {
		mContextRef = new WeakReference<Context>(context);
		setRequest(createRequest());
	}

	private Request createRequest() {
		Context context = mContextRef.get();
		Request request;

		// A null context, which leaves the weak reference empty, gives the agent a null request
		// instead of throwing.
		if (context == null) {
			request = null;
		} else {

			String urlString = UrlTools.getUrlBase(mContextRef.get()) + URL_LOOKUP;
			Map<String, String> parameterMap = new HashMap<String, String>();
			UrlTools.addApiKey(context, parameterMap);
			UrlTools.addLocale(parameterMap);

			request = new Request.Builder().url(NetworkTools.buildURL(urlString, parameterMap)).get().build();
		}

		return request;
	}

	// ========================================================================================
	// LookupServiceAgent implementation
	// ========================================================================================

	@Override
	protected LookupServiceResult resultFactory() {
		return new LookupServiceResult();
	}
}
