/*
 * The constructor builds the request from the signed-in member's super cookie and uses the
 * stay-specific offers URL when a reservation is given. SimpleNetworkAgent obtains each result
 * through resultFactory. OffersResult wraps the unwrapped feed under the name that getHeader
 * reports before the shared parsing runs, then reads the offers in parseDetails.
 */
package com.draneria.spg.home.agents;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the member's offers feed (for a stay, when one is given) and parses its "offers" list.
 */
public class OffersAgent extends SimpleNetworkAgent<OffersAgent.OffersResult, Void> {

    private final Context mContext;

    public OffersAgent(Context context) {
        this(context, null);
    }

    public OffersAgent(Context context, UserReservation reservation) {
        // The application context is kept instead of the caller's, so neither the agent nor its
        // results hold on to an activity.
        mContext = context.getApplicationContext();
        String superCookie = UserTools.getUserSuperCookie(mContext);
        String url = (reservation == null) ? UrlTools.getOffersURL(mContext, superCookie)
                : UrlTools.getOffersURL(mContext, superCookie, reservation);
        setRequest(new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .build());
    }

    @Override
    protected OffersResult resultFactory() {
        // Each result gets the context because every SPGOffer is built with it.
        return new OffersResult(mContext);
    }

    public static class OffersResult extends SimpleNetworkResult {
        private static final String RESPONSE_FEED = "offersFeed";
        private static final String RESPONSE_OFFERS = "offers";

        private final Context mContext;
        private ArrayList<SPGOffer> mOffers;

        OffersResult(Context context) {
            mContext = context;
        }

        @Override
        protected void parseCommon(String responseString) throws JSONException {
            // The feed comes unwrapped, with its "offers" list at the top.
            super.parseCommon(new JSONObject().put(RESPONSE_FEED, new JSONObject(responseString)).toString());
        }

        @Override
        protected String getHeader() {
            return RESPONSE_FEED;
        }

        @Override
        protected boolean parseDetails(JSONObject response) throws JSONException {
            // Each parse starts a new list. A missing "offers" array gives an empty list, not
            // null.
            mOffers = new ArrayList<>();
            JSONArray offers = response.optJSONArray(RESPONSE_OFFERS);
            for (int i = 0; offers != null && i < offers.length(); i++) {
                mOffers.add(new SPGOffer(offers.getJSONObject(i), mContext));
            }
            return true;
        }

        public ArrayList<SPGOffer> getOfferResults() {
            // Null until parseDetails has run.
            return mOffers;
        }
    }
}
