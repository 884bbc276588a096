/*
 * Parses a recent-activity response into two lists. Every activity entry becomes a
 * UserTransaction. Entries whose type is "S" also become a UserReservation carrying an SPGProperty
 * parsed from the same JSON object. Both lists are built in the constructor, parseDetails only
 * appends to them, and the getters return them directly.
 */
package com.draneria.spg.account.model;

import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.model.UserTransaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for details of a user's activity.
 *
 */
public class UserActivityResult extends SimpleNetworkAgent.SimpleNetworkResult {

    private Logger log = LoggerFactory.getLogger(UserActivityResult.class);

    private static final String RESPONSE_RECENT_ACTIVITIES_OUTPUT = "recentActivitiesOutput";
    private static final String RESPONSE_RECENT_ACTIVITY = "recentActivity";

    private ArrayList<UserReservation> mReservations;
    private ArrayList<UserTransaction> mTransactions;


    public UserActivityResult() {
        mReservations = new ArrayList<UserReservation>();
        mTransactions = new ArrayList<UserTransaction>();
    }

    public ArrayList<UserReservation> getReservations() {
        return mReservations;
    }

    public ArrayList<UserTransaction> getTransactions() {
        return mTransactions;
    }


    @Override
    protected boolean parseDetails(JSONObject response) throws JSONException {
        // Here recentActivity is read directly as an array, not nested inside another object. When
        // it is absent, both lists stay empty and the method still returns true.
        if (response.has(RESPONSE_RECENT_ACTIVITY)) {
            JSONArray activity = response.getJSONArray(RESPONSE_RECENT_ACTIVITY);

            for (int i=0; i<activity.length(); i++) {
                try {
                    UserTransaction trans = new UserTransaction(activity.getJSONObject(i));
                    // The transaction is stored before the stay check, so if parsing the property
                    // throws, the transaction stays in mTransactions while no reservation is
                    // added. The two lists therefore need not line up by index.
                    mTransactions.add(trans);

                    // if stay, add to reservations list
                    if ("S".equalsIgnoreCase(trans.getType())) {
                        UserReservation reservation = new UserReservation(trans);
                        SPGProperty prop = new SPGProperty();
                        // The property is parsed from the same activity element the transaction
                        // came from, not from a nested object.
                        prop.parseFullJson(activity.getJSONObject(i));
                        reservation.setProperty(prop);
                        mReservations.add(reservation);
                    }
                } catch (JSONException jsonE) {
                    // A JSONException skips only the rest of that one entry, and the message says
                    // past stay whatever the activity type.
                    log.debug("Error parsing past stay.");
                }
            }
        }
        return true;
    }

    @Override
    protected String getHeader() {
        return RESPONSE_RECENT_ACTIVITIES_OUTPUT;
    }
}
