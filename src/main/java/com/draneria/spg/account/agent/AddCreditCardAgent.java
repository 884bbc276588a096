/*
 * Sends a POST that adds a credit card for a guest. The constructor puts the card's own JSON in a
 * body together with locale, API key, API version, user token and guest id. It attaches that body
 * to a request against the base URL plus the credit card path, then calls signRequest.
 * AddCreditCardResult reduces the reply to the boolean updatedInd flag found under
 * createGuestCreditCard.
 */
package com.draneria.spg.account.agent;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.SpgCreditCard;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Agent to add a credit card
 */
public class AddCreditCardAgent extends SimpleNetworkAgent<AddCreditCardAgent.AddCreditCardResult, Void> {
    private static final Logger log = LoggerFactory.getLogger(AddCreditCardAgent.class);

    private static final String REQUEST_TOP_LEVEL = "createGuestCreditCardRequest";
    private static final String REQUEST_API_KEY = "apiKey";
    private static final String REQUEST_API_VERSION = "v";
    private static final String REQUEST_GUEST_ID = "guestId";
    private static final String REQUEST_LOCALE = "locale";
    private static final String REQUEST_USER_TOKEN = "userToken";
    private static final String REQUEST_CREDIT_CARD = "creditCard";
    private static final String API_VERSION = "1";

    private static final String URL_CREDIT_CARD = "/user/profile/creditcard";

    private Context mApplicationContext;


    /**
     * Creates an agent to add credit card
     * @param context - application context
     * @param guestId - the guestId to add creditCard
     * @param creditCard - the spgCreditCard to add
     */
    public AddCreditCardAgent(Context context, String guestId, SpgCreditCard creditCard) {
        // Must be assigned before buildJsonObject runs, because that method reads the API key and
        // user token through mApplicationContext.
        mApplicationContext = context.getApplicationContext();

        String url = UrlTools.getUrlBase(mApplicationContext) + URL_CREDIT_CARD;
        // Stays empty, so the URL carries no query parameters and every field travels in the JSON
        // body.
        Map<String, String> params = new HashMap<>();

        JSONObject input = buildJsonObject(guestId, creditCard);

        RequestBody body = RequestBody.create(JSON, input.toString());

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, params))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(body)
                .build());

        // Runs only once setRequest has stored the request, and passes the same path and POST
        // method.
        signRequest(mApplicationContext, URL_CREDIT_CARD, "POST");
    }


    /**
     * builds the JSON Object for the request
     * @param guestId - to add as the request
     * @param creditCard - to convert
     * @return - the JSON Object to insert as the body
     */
    private JSONObject buildJsonObject(String guestId, SpgCreditCard creditCard) {
        // The body nests every field one level down, for example
        // {"createGuestCreditCardRequest":{"locale":…,"apiKey":…,"v":"1","userToken":…,"guestId":…,"creditCard":{…}}}.
        JSONObject input = new JSONObject();
        JSONObject creditCardRequest = new JSONObject();
        // If toJson or any put throws JSONException, the error is logged and the object built so
        // far is returned. Because the top-level key is added last, that object is then still
        // empty.
        try {
            JSONObject creditCardJson = creditCard.toJson();
            creditCardRequest.put(REQUEST_LOCALE, LocalizationTools.getUsableLocale().toString());
            creditCardRequest.put(REQUEST_API_KEY, UrlTools.getApiKey(mApplicationContext));
            creditCardRequest.put(REQUEST_API_VERSION, API_VERSION);
            creditCardRequest.put(REQUEST_USER_TOKEN, UserTools.getUserToken(mApplicationContext));
            creditCardRequest.put(REQUEST_GUEST_ID, guestId);

            creditCardRequest.put(REQUEST_CREDIT_CARD, creditCardJson);

            input.put(REQUEST_TOP_LEVEL, creditCardRequest);
        } catch (JSONException e) {
            log.error("error generating JSON", e);
        }
        return input;
    }
    @Override
    protected AddCreditCardResult resultFactory() {
        return new AddCreditCardResult();
    }

    /**
     * Constants and methods for parsing the boolean response for the add credit card
     */
    public static class AddCreditCardResult extends SimpleNetworkResult {
        private static final String RESPONSE_TOP_LEVEL = "createGuestCreditCardResponse";
        private static final String RESPONSE_UPDATED_IND = "updatedInd";
        private static final String RESPONSE_CREATE_GUEST_CREDIT_CARD = "createGuestCreditCard";

        @Override
        protected boolean parseDetails(JSONObject root) throws JSONException {
            // getJSONObject and getBoolean throw JSONException when createGuestCreditCard or its
            // updatedInd is missing or has the wrong type, and that exception leaves parseDetails.
            // Otherwise the flag itself is the return value.
            JSONObject updatedIndObj = root.getJSONObject(RESPONSE_CREATE_GUEST_CREDIT_CARD);
            return updatedIndObj.getBoolean(RESPONSE_UPDATED_IND);
        }
        @Override
        protected String getHeader() {
            return RESPONSE_TOP_LEVEL;
        }
    }
}
