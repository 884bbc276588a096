package com.draneria.shared.model.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.draneria.shared.tools.DateUtils;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Use this to parse a year-month-day date string.
 */
public class StringDateYMDAdapter implements JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement jsonelement, Type type,
            JsonDeserializationContext jsondeserializationcontext) {
        // Null is returned when isJsonPrimitive() is false or getAsString() gives null.
        DateTime result = null;
        if (jsonelement.isJsonPrimitive()) {
            String dateString = jsonelement.getAsString();
            if (dateString != null) {
                // Only NumberFormatException is swallowed, which leaves the field null. Any other
                // exception from parseYmd propagates out of deserialize.
                try {
                    result = DateUtils.parseYmd(dateString);
                } catch (NumberFormatException e) {
                    // ignore invalid date.
                }
            }
        }

        return result;
    }
}
