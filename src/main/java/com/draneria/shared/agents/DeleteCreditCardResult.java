/*
 * Reads the reply to a credit-card deletion and records the server's updatedInd flag when the
 * "deleteGuestCreditCard" object is present.
 */
package com.draneria.shared.agents;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCreditCardResult extends SimpleNetworkAgent.SimpleNetworkResult {

	private static final String RESPONSE_HEADER = "deleteGuestCreditCardResponse";
	private static final String RESPONSE_DATA = "deleteGuestCreditCard";
	private static final String RESPONSE_UPDATE_IND = "updatedInd";

	private boolean mUpdatedInd;

	@Override
	protected boolean parseDetails(JSONObject response) throws JSONException {

		boolean ret = false;

		// Without that key, parsing reports failure and mUpdatedInd stays false. If the object is
		// present but lacks updatedInd, getBoolean throws JSONException.
		if (response.has(RESPONSE_DATA)) {

			mUpdatedInd = response.getJSONObject(RESPONSE_DATA).getBoolean(RESPONSE_UPDATE_IND);
			ret = true;
		}

		return ret;
	}

	@Override
	protected String getHeader() {
		return RESPONSE_HEADER;
	}

	public boolean isUpdatedInd() {
		return mUpdatedInd;
	}

}
