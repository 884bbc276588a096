/*
 * Marks one of the user's stored credit cards as primary through a signed PUT to the credit card
 * profile path. The constructor builds a nested JSON body, wraps it in a PUT request, stores it
 * and signs it, in that order. An optional guest id is added only when given. SimpleNetworkAgent
 * runs the request and uses the separate SetPrimaryCreditCardResult class to read whether the
 * server updated the card.
 */
package com.draneria.shared.agents;

import android.content.Context;
import android.support.annotation.Nullable;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetPrimaryCreditCardAgent extends SimpleNetworkAgent<SetPrimaryCreditCardResult, Void> {

    private static final String REQUEST_SET_PRIMARY_GUEST_CREDIT_CARD_REQUEST = "setPrimaryGuestCreditCardRequest";
    private static final String REQUEST_CREDIT_CARD = "creditCard";
    private static final String REQUEST_CCID = "ccId";
    private static final String REQUEST_PRIMARY_IND = "primaryInd";
    private static final boolean REQUEST_PRIMARY_IND_VALUE = true;
    private static final String REQUEST_API_VERSION = "1";
    private static final String REQUEST_API_KEY = "apiKey";
    private static final String REQUEST_USER_TOKEN = "userToken";
    private static final String REQUEST_LOCALE = "locale";
    private static final String REQUEST_VERSION = "v";
    private static final String REQUEST_GUEST_ID = "guestId";

    private static final String URL_CREDIT_CARD = "/user/profile/creditcard";
    private static final Logger log = LoggerFactory.getLogger(SetPrimaryCreditCardAgent.class);

    /**
     * Delegates with a null guest id, which leaves the guestId key out of the body.
     */
    public SetPrimaryCreditCardAgent(Context context, String creditCardId) {
        this(context, creditCardId, null);
    }

    /**
     * setRequest must come before signRequest, because signing rebuilds the stored request with
     * extra headers and returns early if none is stored. Only the path URL_CREDIT_CARD is signed.
     */
    public SetPrimaryCreditCardAgent(Context context, String creditCardId, @Nullable String guestId) {
        String url = UrlTools.getUrlBase(context) + URL_CREDIT_CARD;
        JSONObject jsonObject = getJsonInputObject(context, creditCardId, guestId);
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(NetworkTools.buildURL(url, null))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .put(requestBody)
                .build();
        setRequest(request);
        signRequest(context, URL_CREDIT_CARD, "PUT");
    }

    /**
     * Resulting shape: {"setPrimaryGuestCreditCardRequest": {"creditCard": {"ccId": id,
     * "primaryInd": true}, apiKey, userToken, locale, "v": "1", guestId?}}. primaryInd is always
     * true, so this agent can only promote a card, never demote one.
     */
    private static JSONObject getJsonInputObject(Context context, String creditCardId, @Nullable String guestId) {
        JSONObject inputObject = new JSONObject();
        try {
            JSONObject jCreditCardObject = new JSONObject();
            jCreditCardObject.put(REQUEST_CCID, creditCardId);
            jCreditCardObject.put(REQUEST_PRIMARY_IND, REQUEST_PRIMARY_IND_VALUE);
            JSONObject jRequest = new JSONObject();
            jRequest.put(REQUEST_CREDIT_CARD, jCreditCardObject);
            jRequest.put(REQUEST_API_KEY, UrlTools.getApiKey(context));
            jRequest.put(REQUEST_USER_TOKEN, UserTools.getUserToken(context));
            jRequest.put(REQUEST_LOCALE, LocalizationTools.getUsableLocale().toString());
            jRequest.put(REQUEST_VERSION, REQUEST_API_VERSION);


            // putOpt skips a null value, so for guestId null the key is absent rather than written
            // as JSON null.
            jRequest.putOpt(REQUEST_GUEST_ID, guestId);

            // This outer put is the last step, so any JSONException above leaves the returned
            // object empty.
            inputObject.put(REQUEST_SET_PRIMARY_GUEST_CREDIT_CARD_REQUEST, jRequest);
        } catch (JSONException e) {
            log.error("Error building SetPrimaryCreditCardAgent request: ", e.getMessage());
        }
        return inputObject;
    }

    @Override
    protected SetPrimaryCreditCardResult resultFactory() {
        return new SetPrimaryCreditCardResult();
    }
}
