/*
 * Builds a GET request for a rates endpoint from a RatesParameters and holds the result base class
 * that concrete agents extend. The constructor joins the base URL, the path and query that
 * parameters.buildUrl returns, and an apiKey query parameter, then hands the request to
 * SimpleNetworkAgent through setRequest. The inner result class turns error codes into messages
 * using the stored context, and declares the header key and parse hook that each subclass
 * supplies.
 */
package com.draneria.spg.search;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.model.RatesParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class to call the Rates endpoint (either Date Range, or Calendar).
 */
public abstract class AbstractRatesAgent extends SimpleNetworkAgent {

    protected RatesParameters mRatesParameters;

    /** Name of the API key param sent in the request */
    private static final String PARAM_API_KEY = "apiKey";

    /**
     * Kept so that the inner result class can resolve string resources when it translates error
     * codes.
     */
    private Context mContext;

    public AbstractRatesAgent(Context context, RatesParameters parameters) {
        mContext = context;
        String urlBase = UrlTools.getUrlBase(context);
        String searchString = parameters.buildUrl(context.getResources());
        String apiKey = PARAM_API_KEY + "=" + UrlTools.getApiKey(context);
        // The API key is joined with "&", so the string from buildUrl must already contain a
        // query; for example base + "rates?x=1" + "&apiKey=K".
        Request request = new Request.Builder().url(urlBase + searchString + "&" + apiKey).get().build();
        setRequest(request);
    }

    public abstract class AbstractRatesResult extends SimpleNetworkResult {

        protected static final String RATE_JSON_RATE_RESPONSE = "ratesV2Response";
        protected static final String RATE_JSON_CALENDAR_RESPONSE = "rateCalendarResponse";
        protected static final String RATE_ROOM_STAY = "roomStays";
        protected static final String RATE_ROOM_STAY_ARRAY = "roomStay";
        protected static final String RATE_ROOM_RATE = "roomRates";
        protected static final String RATE_ROOM_RATE_ARRAY = "roomRate";

        @Override
        protected String translateErrorCode(JSONObject errorObject) {
            // optString returns "" for a missing key, so a missing code never matches below, and a
            // missing message comes back as an empty string.
            String errorCode = errorObject.optString("code");
            String errorMessage = errorObject.optString("message");
            // Only the code held in R.string.error_code_ota378 (compared ignoring case) is
            // replaced, with the localized max-room message; any other code passes the server's
            // message through unchanged.
            if (mContext.getString(R.string.error_code_ota378).equalsIgnoreCase(errorCode)) {
                errorMessage = mContext.getString(R.string.availability_calendar_max_room_error);
            }

            return errorMessage;
        }

        protected abstract String getHeader();

        protected abstract boolean parseDetails(JSONObject response) throws JSONException;
    }
}
