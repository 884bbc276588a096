/*
 * Keeps the whole lookup reply as a JSONObject, which callers read through getResponseJsonObject.
 */
package com.draneria.shared.agents;

import org.json.JSONObject;

public class LookupServiceResult extends SimpleNetworkAgent.SimpleNetworkResult {

	private static final String RESPONSE_LOOKUP = "lookupListsResponse";

	private JSONObject mResponseJsonObject;

	public JSONObject getResponseJsonObject() {
		return mResponseJsonObject;
	}

	@Override
	protected boolean parseDetails(JSONObject response) {

		mResponseJsonObject = response;

		// Parsing fails only for a null response; any non-null object, even an empty one,
		// succeeds.
		return mResponseJsonObject != null;
	}

	@Override
	protected String getHeader() {
		return RESPONSE_LOOKUP;
	}
}
