/*
 * Parses an authentication response JSON object into a token, its status, its expiry date-time
 * string and an spg number. Only the token is required. The other three use optString, which
 * yields an empty string when the key is missing.
 */
package com.draneria.shared.model;

import com.draneria.shared.tools.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken {
	private static final String RESPONSE_TOKEN = "token";
	private static final String RESPONSE_TOKEN_STATUS = "tokenStatus";
	private static final String RESPONSE_TOKEN_EXPIRATION_DATE_TIME = "tokenExpirationDateTime";
	private static final String RESPONSE_SPG_NUMBER = "spgNumber";

	/**
	 * Names the response keys that must be present, here only the token key, which the constructor
	 * reads through JsonFieldReader.getRequiredString.
	 */
	public static final String[] CRITICAL_FIELDS = {RESPONSE_TOKEN};

	private String mToken;
	private String mTokenStatus;
	private String mTokenExpirationDateTime;
	private String mSpgNumber;

	public AuthToken(JSONObject json) throws JSONException {
		// The token is read first, so if this read throws, the constructor fails before any
		// optional field is read and no object results.
		mToken = JsonFieldReader.getRequiredString(json, RESPONSE_TOKEN);
		mTokenStatus = json.optString(RESPONSE_TOKEN_STATUS);
		mTokenExpirationDateTime = json.optString(RESPONSE_TOKEN_EXPIRATION_DATE_TIME);
		mSpgNumber = json.optString(RESPONSE_SPG_NUMBER);
	}

	public String getSpgNumber() {
		return mSpgNumber;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenExpirationDateTime() {
		return mTokenExpirationDateTime;
	}

	public String getTokenStatus() {
		return mTokenStatus;
	}
}
