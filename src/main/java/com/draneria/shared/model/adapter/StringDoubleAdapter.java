package com.draneria.shared.model.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a number that the server writes as a number or as a text, "12.5" for example. An empty
 * or non-numeric text, or a non-primitive, gives null, which leaves the field as it was.
 */
public class StringDoubleAdapter implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        String text = element.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
