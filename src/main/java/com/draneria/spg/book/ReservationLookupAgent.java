/*
 * Builds a GET request that looks up a guest's stays by last name and confirmation number, then
 * parses the reply into UserReservation objects. The constructor assembles the URL and query once.
 * resultFactory gives the base agent a ReservationLookupResult, whose parseDetails turns the stays
 * array into a filtered list that callers read through getReservations.
 */
package com.draneria.spg.book;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a guest's reservations by last name and confirmation number.
 *
 */
public class ReservationLookupAgent extends SimpleNetworkAgent {

    private static final String reservationUrl = "/reservations";

    // Parameters
    private static final String lastNameParam = "lastName";
    private static final String confirmationNumberParam = "confirmationNumber";
    private static final String startDateParam = "startDate";
    private static final String endDateParam = "endDate";
    private static final String creditCardNumberParam = "creditCardNumber";

    public ReservationLookupAgent(Context context,
                                  String lastName,
                                  String confirmationNumber) {
        // Locale, API key and both lookup fields go into one map, so all four become query
        // parameters of the same GET URL. Neither lastName nor confirmationNumber is checked for
        // null or empty here.
        Map<String, String> parameters = new HashMap<>();
        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);
        parameters.put(lastNameParam, lastName);
        parameters.put(confirmationNumberParam, confirmationNumber);
        String url = UrlTools.getUrlBase(context) + reservationUrl;
        setRequest(new Request.Builder().url(NetworkTools.buildURL(url, parameters)).get().build());
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new ReservationLookupResult();
    }

    public static class ReservationLookupResult extends SimpleNetworkResult {
        private static final String RESPONSE_STAYS_OUTPUT = "upcomingStaysResponse";
        private static final String RESPONSE_STAYS = "upcomingStays";
        private static final String RESPONSE_STAY_ARRAY = "upcomingStay";
        private static final String NOT_POSSIBLE_MESSAGE = "not possible";

        /**
         * Stays null until a response containing upcomingStays is parsed. After that it holds only
         * the reservations that passed the filter in parseDetails.
         */
        private ArrayList<UserReservation> mReservations;

        public ArrayList<UserReservation> getReservations() {
            return mReservations;
        }

        @Override
        protected boolean parseDetails(JSONObject response) throws JSONException {
            // Without the upcomingStays key the list is left untouched and the method returns
            // false.
            if (response.has(RESPONSE_STAYS)) {
                mReservations = new ArrayList<>();
                // Expects upcomingStays to be an object wrapping the upcomingStay array. org.json
                // throws JSONException if either is missing or of another type, and that exception
                // leaves this method.
                JSONArray reservation_array = response.getJSONObject(RESPONSE_STAYS).getJSONArray(RESPONSE_STAY_ARRAY);
                for (int i = 0; i < reservation_array.length(); i++) {
                    JSONObject oneReservation = reservation_array.getJSONObject(i);
                    UserReservation reservationObject = JsonConverter.getInstance().fromJson(oneReservation.toString(), UserReservation.class);
                    // init runs before getChannelMsg and isValid are read on the converted object.
                    reservationObject.init();
                    String msg = reservationObject.getChannelMsg();
                    // A stay is kept when its channel message is empty or lacks the lowercase
                    // phrase, and isValid holds. For example, "Cancellation not possible" drops
                    // the stay, while "Not possible" passes because contains is case-sensitive.
                    if((TextUtils.isEmpty(msg) || !msg.contains(NOT_POSSIBLE_MESSAGE)) && reservationObject.isValid()) {
                        mReservations.add(reservationObject);
                    }
                }
                // An empty filtered list counts as failure, even though mReservations is then a
                // non-null empty list.
                if(!mReservations.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected String getHeader() {
            return RESPONSE_STAYS_OUTPUT;
        }
    }
}
