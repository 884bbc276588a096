/*
 * Requests the rate calendar and turns each roomRate entry of the JSON response into an
 * SPGDayCalendar. resultFactory gives the network layer a CalendarRatesResult, whose parseDetails
 * walks roomStays, then every roomStay, then its roomRates and every roomRate, and collects one
 * day per entry in mCalendars. getHeader names rateCalendarResponse as the key of the response
 * object. An entry whose constructor throws SPGException is logged and skipped, so the list can
 * hold fewer days than the response has entries.
 */
package com.draneria.spg.search;

import android.content.Context;

import com.mparticle.MParticle;
import com.draneria.spg.SPGException;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SPGDayCalendar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network request agent for rates Calendar endpoint.
 */
public class CalendarRatesAgent extends AbstractRatesAgent {

    private static final Logger log = LoggerFactory.getLogger(CalendarRatesAgent.class);

    public CalendarRatesAgent(Context context, RatesParameters ratesParameters) {
        super(context, ratesParameters);
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new CalendarRatesResult();
    }

    /**
     * Result class that parses the room rates into a list of calendar days.
     */
    public class CalendarRatesResult extends AbstractRatesResult {

        /**
         * Null until parseDetails first runs; each parse replaces it with a fresh list rather than
         * adding to the old one.
         */
        private ArrayList<SPGDayCalendar> mCalendars;

        public ArrayList<SPGDayCalendar> getCalendars() {
            return mCalendars;
        }

        @Override
        protected boolean parseDetails(JSONObject response) throws JSONException {

            // Created before any check, so a response without roomStays still leaves an empty
            // list, not null, even though parse returns false.
            mCalendars = new ArrayList<>();

            // Success depends only on roomStays and its roomStay array being present; for example,
            // an empty roomStay array returns true with an empty list.
            if (response.has(RATE_ROOM_STAY)) {
                JSONObject stay = response.getJSONObject(RATE_ROOM_STAY);
                if (stay.has(RATE_ROOM_STAY_ARRAY)) {
                    JSONArray stayArray = stay.getJSONArray(RATE_ROOM_STAY_ARRAY);
                    for (int i = 0; i < stayArray.length(); i++) {
                        JSONObject theStay = stayArray.getJSONObject(i);
                        // A stay without roomRates, or without a roomRate array inside it, is
                        // skipped and does not fail the parse.
                        if (theStay.has(RATE_ROOM_RATE)) {
                            JSONObject rate = theStay.getJSONObject(RATE_ROOM_RATE);
                            if (rate.has(RATE_ROOM_RATE_ARRAY)) {
                                JSONArray rateArray = rate.getJSONArray(RATE_ROOM_RATE_ARRAY);
                                for (int j = 0; j < rateArray.length(); j++) {
                                    // This read sits outside the try, so a non-object element
                                    // throws JSONException out of parseDetails; only SPGException
                                    // from the constructor is caught.
                                    JSONObject day = rateArray.getJSONObject(j);
                                    try {
                                        mCalendars.add(new SPGDayCalendar(day));
                                    } catch (SPGException e) {
                                        log.error("SPGDayCalendar threw exception: ", e);
                                        MParticle.getInstance().logException(e);
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }
            }

            // Reached when roomStays or its roomStay array is missing; mCalendars is then an empty
            // list.
            return false;
        }

        protected String getHeader() {
            return RATE_JSON_CALENDAR_RESPONSE;
        }
    }
}
