package com.draneria.spg.model;

import com.mparticle.MParticle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the class that does the parsing of the JSON response for the customer care calls (for unlocking an account)
 *
 */
public class UnlockCustomerCareResponseData {
    private static final Logger log = LoggerFactory.getLogger(UnlockCustomerCareResponseData.class);

    public final static String UNLOCK_TEAM_CONTACTS = "unlockTeamContacts";
    public final static String UNLOCK_TEAM_CONTACT = "unlockTeamContact";

    /**
     * The customer care response
     */
    private UnlockAccountCustomerCareContact unlockAccountCustomerCare;

    /**
     * Constructor that handles the parsing of the json response
     *
     * @param jsonResponse The JSONObject to parse
     */
    public UnlockCustomerCareResponseData(JSONObject jsonResponse) {
        // Expects {"unlockTeamContacts": {"unlockTeamContact": [ ... ]}}. Only the first array
        // entry is used. An empty array, a missing outer key or any parse error leaves the contact
        // null, and this constructor never throws JSONException.
        if (jsonResponse != null && jsonResponse.has(UNLOCK_TEAM_CONTACTS)) {
            try {
                JSONObject teamContactsObject = jsonResponse.getJSONObject(UNLOCK_TEAM_CONTACTS);

                JSONArray teamContactJsonArray = teamContactsObject.getJSONArray(UNLOCK_TEAM_CONTACT);
                if (teamContactJsonArray.length() >= 1) {
                    JSONObject responseObject = teamContactJsonArray.getJSONObject(0);
                    unlockAccountCustomerCare = new UnlockAccountCustomerCareContact(responseObject);
                }
            } catch (JSONException e) {
                // Log it
                log.error("Error parsing JSON response", e);
                // The error is also reported through MParticle. Parsing stops at the first
                // failure.
                MParticle.getInstance().logException(e);
            }
        }

    }

    /**
     * @return The extracted customer care information for unlocking their account
     */
    public UnlockAccountCustomerCareContact getUnlockAccountCustomerCare() {
        // Null when nothing could be parsed.
        return unlockAccountCustomerCare;
    }
}
