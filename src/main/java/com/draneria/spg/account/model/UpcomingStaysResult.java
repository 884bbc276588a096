/*
 * Parses an upcoming-stays response into a list of UserReservation objects. parseDetails reads the
 * upcomingStay array inside upcomingStays and converts each element with JsonConverter. It runs
 * init() on each one and keeps it only if isValid() holds. Unlike the cancelled-stays parser, it
 * leaves the reservation status as converted.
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
 * Parser all details related for upcoming stays.
 *
 */
public class UpcomingStaysResult extends SimpleNetworkAgent.SimpleNetworkResult {

    private Logger log = LoggerFactory.getLogger(UpcomingStaysResult.class);

    private static final String RESPONSE_UPCOMING_STAYS_OUTPUT = "upcomingStaysResponse";
    private static final String RESPONSE_UPCOMING_STAYS = "upcomingStays";
    private static final String RESPONSE_UPCOMING_STAY_ARRAY = "upcomingStay";


    /**
     * Appended to on every parseDetails call and never cleared.
     */
    private ArrayList<UserReservation> mUpcomingStays;


    public UpcomingStaysResult() {
        mUpcomingStays = new ArrayList<UserReservation>();
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<UserReservation> getUpcomingStays() {
        return mUpcomingStays;
    }


    @Override
    protected boolean parseDetails(JSONObject response) throws JSONException {
        // An absent upcomingStays key leaves the list empty but still returns true. A present key
        // without the upcomingStay array throws before the loop starts.
        if (response.has(RESPONSE_UPCOMING_STAYS)) {
            JSONArray stay_array = response.getJSONObject(RESPONSE_UPCOMING_STAYS)
                    .getJSONArray(RESPONSE_UPCOMING_STAY_ARRAY);

            for (int i=0; i<stay_array.length(); i++) {
                // A JSONException from one element is logged at debug level and that element is
                // skipped, while the loop goes on.
                try {
                    JSONObject oneReservation = stay_array.getJSONObject(i);
                    // Each element is turned back into a string so JsonConverter can map it onto
                    // UserReservation, and init() runs before the isValid() check.
                    UserReservation reservationObject = JsonConverter.getInstance().fromJson(oneReservation.toString(), UserReservation.class);
                    reservationObject.init();

                    // if valid, add to the list
                    if (reservationObject.isValid()) {
                        mUpcomingStays.add(reservationObject);
                    }
                } catch (JSONException jsonE) {
                    log.debug("Error parsing upcoming stay.");
                }
            }
        }
        return true;
    }

    @Override
    protected String getHeader() {
        return RESPONSE_UPCOMING_STAYS_OUTPUT;
    }
}
