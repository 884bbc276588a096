package com.draneria.shared.model.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.model.RatePreference;

import java.lang.reflect.Type;

/**
 * Maps a rate preference code through the shared RatePreferenceProvider instance. It returns null
 * when isJsonPrimitive() is false or getAsString() gives null.
 */
public class StringRatePreferenceAdapter implements JsonDeserializer<RatePreference> {

    @Override
    public RatePreference deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext jsonDeserializationContext) {
        RatePreference result = null;
        if (jsonElement.isJsonPrimitive()) {
            String code = jsonElement.getAsString();
            if (code != null) {
                result = RatePreferenceProvider.getInstance().parse(code);
            }
        }

        return result;
    }
}
