package com.draneria.shared.json;

import com.google.gson.Gson;

/** The shared models' Gson, under the name that the room models use. */
public final class JsonManager {

	private JsonManager() {
	}

	public static Gson getInstance() {
		return JsonConverter.getInstance();
	}
}
