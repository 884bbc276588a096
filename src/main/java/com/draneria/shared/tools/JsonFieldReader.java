package com.draneria.shared.tools;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the text fields of the server's JSON answers. */
public final class JsonFieldReader {

	private JsonFieldReader() {
	}

	/** The field's text; "" when it is missing or null. */
	public static String readString(JSONObject json, String name) {
		String value = readOptionalString(json, name);
		return value == null ? "" : value;
	}

	/** The field's text; null when it is missing or null. */
	public static String readOptionalString(JSONObject json, String name) {
		if (json == null || !json.has(name) || json.isNull(name)) {
			return null;
		}
		return json.optString(name);
	}

	public static String getString(JSONObject json, String name) {
		return readOptionalString(json, name);
	}

	/** The field's text; a missing or null field throws JSONException. */
	public static String readRequiredString(JSONObject json, String name) throws JSONException {
		if (json.isNull(name)) {
			throw new JSONException("Missing field " + name);
		}
		return json.getString(name);
	}

	public static String getRequiredString(JSONObject json, String name) throws JSONException {
		return readRequiredString(json, name);
	}
}
