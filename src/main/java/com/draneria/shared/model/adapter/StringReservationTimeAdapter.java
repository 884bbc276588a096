/*
 * Gson deserializer that turns a JSON primitive into a Joda DateTime through
 * DateUtils.parseReservationTime. Non-primitive elements, or a null string, yield null.
 */
package com.draneria.shared.model.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.draneria.shared.tools.DateUtils;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class StringReservationTimeAdapter implements JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement element, Type type,
            JsonDeserializationContext context) {
        DateTime result = null;
        if (element.isJsonPrimitive()) {
            String dateString = element.getAsString();
            if (dateString != null) {
                // Nothing is caught here, so any exception from the parser propagates to Gson.
                result = DateUtils.parseReservationTime(dateString);
            }
        }

        return result;
    }
}
