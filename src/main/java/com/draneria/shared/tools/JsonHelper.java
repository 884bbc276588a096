package com.draneria.shared.tools;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the text fields of the server's JSON answers. */
public final class JsonHelper {

	private JsonHelper() {
	}

	/** The field's text; null when it is missing or null. */
	public static String getStringOrNull(JSONObject json, String name) {
		return JsonFieldReader.readOptionalString(json, name);
	}

	public static String getOptionalString(JSONObject json, String name) {
		return JsonFieldReader.readOptionalString(json, name);
	}

	/** The field's text; a missing or null field throws JSONException. */
	public static String getRequiredString(JSONObject json, String name) throws JSONException {
		return JsonFieldReader.readRequiredString(json, name);
	}
}
