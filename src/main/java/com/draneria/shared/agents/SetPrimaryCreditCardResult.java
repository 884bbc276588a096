/*
 * Reads the "setPrimaryGuestCreditCardResponse" reply and keeps the server's updatedInd flag.
 */
package com.draneria.shared.agents;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPrimaryCreditCardResult extends SimpleNetworkAgent.SimpleNetworkResult {
    private static final String RESPONSE_HEADER = "setPrimaryGuestCreditCardResponse";
    private static final String RESPONSE_DATA = "setPrimaryGuestCreditCard";
    private static final String RESPONSE_UPDATED_IND = "updatedInd";

    private boolean mUpdatedInd;

    @Override
    protected boolean parseDetails(JSONObject response) throws JSONException {
        boolean success = false;
        // getBoolean throws JSONException when "updatedInd" is missing. doOperation catches that,
        // so isSuccessful stays false.
        if (response.has(RESPONSE_DATA)) {
            JSONObject jData = response.getJSONObject(RESPONSE_DATA);
            mUpdatedInd = jData.getBoolean(RESPONSE_UPDATED_IND);
            success = true;
        }
        return success;
    }

    @Override
    protected String getHeader() {
        return RESPONSE_HEADER;
    }

    /**
     * False both when the server said false and when nothing was parsed.
     */
    public boolean isUpdatedInd() {
        return mUpdatedInd;
    }
}
