/*
 * Gson deserializer that turns a JSON primitive into a Joda DateTime through
 * DateUtils.parseReservationDate. An element that is not a primitive, or whose string is null,
 * yields null.
 */
package com.draneria.shared.model.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.draneria.shared.tools.DateUtils;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class StringReservationDateAdapter implements JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement jsonelement, Type type,
            JsonDeserializationContext jsondeserializationcontext) {
        DateTime result = null;
        if (jsonelement.isJsonPrimitive()) {
            String dateString = jsonelement.getAsString();
            if (dateString != null) {
                // No exception is caught here, so anything the parser throws leaves deserialize.
                result = DateUtils.parseReservationDate(dateString);
            }
        }

        return result;
    }
}
