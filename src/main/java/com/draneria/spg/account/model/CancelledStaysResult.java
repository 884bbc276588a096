/*
 * Turns a cancelled-stays JSON response into a list of UserReservation objects that callers read
 * after parsing. parseDetails walks the nested array and converts each entry through
 * JsonConverter. It then sets each entry's status to 3 and keeps only the entries that pass
 * isValid(). The list is created once in the constructor and is only ever appended to.
 */
package com.draneria.spg.account.model;

import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.UserReservation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for details of cancelled stays.
 *
 */
public class CancelledStaysResult extends SimpleNetworkAgent.SimpleNetworkResult {

    private Logger log = LoggerFactory.getLogger(CancelledStaysResult.class);

    private static final String RESPONSE_CANCELLED_STAYS_OUTPUT = "cancelledStaysResponse";
    private static final String RESPONSE_CANCELLED_STAYS = "cancelledStays";
    private static final String RESPONSE_CANCELLED_STAY_ARRAY = "cancelledStay";


    /**
     * Filled by parseDetails and never cleared, so parsing twice on one instance appends the
     * second batch after the first.
     */
    private ArrayList<UserReservation> mCancelledStays;


    public CancelledStaysResult() {
        mCancelledStays = new ArrayList<UserReservation>();
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller are visible to this
     * object too.
     */
    public ArrayList<UserReservation> getCancelledStays() {
        return mCancelledStays;
    }


    @Override
    protected boolean parseDetails(JSONObject response) throws JSONException {
        // With no cancelledStays key the method still returns true and the list stays empty. If
        // the key exists but has no inner cancelledStay array, the JSONException is thrown before
        // the loop and leaves the method.
        if (response.has(RESPONSE_CANCELLED_STAYS)) {
            JSONArray stay_array = response.getJSONObject(RESPONSE_CANCELLED_STAYS)
                    .getJSONArray(RESPONSE_CANCELLED_STAY_ARRAY);

            for (int i=0; i<stay_array.length(); i++) {
                // A JSONException in one entry is logged and skipped, so the remaining entries are
                // still read.
                try {
                    JSONObject oneReservation = stay_array.getJSONObject(i);
                    UserReservation reservationObject = JsonConverter.getInstance().fromJson(oneReservation.toString(), UserReservation.class);
                    // The status is set after init() has run, so 3 is the value that isValid() and
                    // any later reader see.
                    reservationObject.init();

                    // mark as cancelled
                    reservationObject.setReservationStatus(3);

                    // if valid, add to the list
                    if (reservationObject.isValid()) {
                        mCancelledStays.add(reservationObject);
                    }
                } catch (JSONException jsonE) {
                    log.debug("Error parsing cancelled stay.");
                }
            }
        }
        return true;
    }

    @Override
    protected String getHeader() {
        return RESPONSE_CANCELLED_STAYS_OUTPUT;
    }
}
