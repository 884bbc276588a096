/*
 * Reads the response to a profile update. The constructor parses the JSON once and keeps the guest
 * id for getGuestId, which stays null unless the response has an "updateAccount" object and a
 * non-null top-level "guestId".
 */
package com.draneria.shared.agents.updateprofile;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateProfileResponse {
    private static final Logger log = LoggerFactory.getLogger(UpdateProfileResponse.class);

    private static final String JSON_UPDATE_ACCOUNT = "updateAccount";
    private static final String JSON_GUEST_ID = "guestId";

    private String mGuestId;

    public UpdateProfileResponse(JSONObject response) {
        readUpdateProfileFromJSON(response);
    }

    protected void readUpdateProfileFromJSON(JSONObject input) {

        boolean has = input.has(JSON_UPDATE_ACCOUNT);

        try {
            if (has) {
                // The fetched object is not used. The call throws JSONException when the value is
                // not a JSON object, which skips setting the guest id.
                input.getJSONObject(JSON_UPDATE_ACCOUNT);
                // isNull is true for a missing key and for JSON null, so both give null rather
                // than a string.
                setGuestId(input.isNull(JSON_GUEST_ID) ? null : input.optString(JSON_GUEST_ID));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input instead of building a response.
     */
    public static UpdateProfileResponse parseJSON(JSONObject response) {
        UpdateProfileResponse object = null;
        if (response != null) {
            object = new UpdateProfileResponse(response);
        }
        return object;
    }

    public String getGuestId() {
        return mGuestId;
    }

    public void setGuestId(String guestId) {
        mGuestId = guestId;
    }
}
