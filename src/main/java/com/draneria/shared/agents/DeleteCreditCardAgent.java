/*
 * Builds a signed HTTP DELETE that removes one stored credit card from the user profile, and hands
 * the JSON reply to DeleteCreditCardResult. The constructor builds the JSON body through
 * getJsonInputObject and sets the request, then signs it with the same path and method. The card
 * id is kept so that getUniqueIdentifier can tell deletions of different cards apart.
 */
package com.draneria.shared.agents;

import android.content.Context;
import android.support.annotation.Nullable;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteCreditCardAgent extends SimpleNetworkAgent<DeleteCreditCardResult, Void> {

	private static final Logger log = LoggerFactory.getLogger(DeleteCreditCardAgent.class);

	private static final String URL_CREDIT_CARD = "/user/profile/creditcard";
	private static final String REQUEST_API_KEY = "apiKey";
	private static final String REQUEST_API_VERSION = "1";
	private static final String REQUEST_CREDIT_CARD = "creditCard";
	private static final String REQUEST_CREDIT_CARD_ID = "ccId";
	private static final String REQUEST_DELETE_CREDIT_CARD = "deleteGuestCreditCardRequest";
	private static final String REQUEST_GUEST_ID = "guestId";
	private static final String REQUEST_LOCALE = "locale";
	private static final String REQUEST_USER_TOKEN = "userToken";
	private static final String REQUEST_VERSION = "v";

	/**
	 * Used only to build the unique identifier.
	 */
	private String mCreditCardId;

	public DeleteCreditCardAgent(Context context, String creditCardId, @Nullable String guestId) {

		mCreditCardId = creditCardId;

		String urlString = UrlTools.getUrlBase(context) + URL_CREDIT_CARD;
		// Example body for card "42" with no guest:
		// {"deleteGuestCreditCardRequest":{"creditCard":{"ccId":"42"},"v":"1","apiKey":…,"userToken":…,"locale":…}}.
		JSONObject jsonInput = getJsonInputObject(context, creditCardId, guestId);
		RequestBody body = RequestBody.create(JSON, jsonInput.toString());

		Request request = new Request.Builder().url(urlString).header("Accept", "application/json")
				.header("Content-Type", "application/json").delete(body).build();

		setRequest(request);

		// Runs after setRequest, with the path without the base URL and the same DELETE method
		// used to build the request.
		signRequest(context, URL_CREDIT_CARD, "DELETE");
	}

	public DeleteCreditCardAgent(Context context, String creditCardId) {

		// Delegates with a null guest id, so the body carries no guestId key.
		this(context, creditCardId, null);
	}

	private static JSONObject getJsonInputObject(Context context, String creditCardId, @Nullable String guestId) {

		JSONObject ret = new JSONObject();
		JSONObject jCC = new JSONObject();
		JSONObject jRequest = new JSONObject();

		try {
			jCC.put(REQUEST_CREDIT_CARD_ID, creditCardId);

			jRequest.put(REQUEST_CREDIT_CARD, jCC);
			jRequest.put(REQUEST_VERSION, REQUEST_API_VERSION);
			jRequest.put(REQUEST_API_KEY, UrlTools.getApiKey(context));
			jRequest.put(REQUEST_USER_TOKEN, UserTools.getUserToken(context));
			jRequest.put(REQUEST_LOCALE, LocalizationTools.getUsableLocale().toString());
			// putOpt skips the key when guestId is null instead of writing a JSON null.
			jRequest.putOpt(REQUEST_GUEST_ID, guestId);

			ret.put(REQUEST_DELETE_CREDIT_CARD, jRequest);
		} catch (JSONException ex) {
			log.error("Error building DeleteCreditCardAgent request: ", ex.getMessage());
		}

		return ret;
	}

	// ========================================================================================
	// DeleteCreditCardAgent implementation
	// ========================================================================================

	@Override
	public String getUniqueIdentifier() {
		// The same card id always gives the same identifier: card "42" yields the canonical class
		// name followed directly by "42".
		return DeleteCreditCardAgent.class.getCanonicalName() + mCreditCardId;
	}

	@Override
	protected DeleteCreditCardResult resultFactory() {
		return new DeleteCreditCardResult();
	}
}
