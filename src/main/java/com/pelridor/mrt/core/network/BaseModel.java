package com.pelridor.mrt.core.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Base of every JSON model of the network layer: converts models to and from JSON with Gson.
 */
public class BaseModel {

    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Parses json into an instance of clazz; null json gives null. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String convertObjectToJson(Object object) {
        return GSON.toJson(object);
    }

    public String toJson() {
        return toJsonString(false);
    }

    public String toJsonString(boolean prettyPrint) {
        return (prettyPrint ? PRETTY_GSON : GSON).toJson(this);
    }
}
