package com.draneria.shared.json;

import com.google.gson.Gson;

/**
 * The Gson that reads and writes the shared models. Fields that need another form name their
 * adapter with @JsonAdapter.
 */
public final class JsonConverter {

	private static final Gson GSON = new Gson();

	private JsonConverter() {
	}

	public static Gson getInstance() {
		return GSON;
	}
}
