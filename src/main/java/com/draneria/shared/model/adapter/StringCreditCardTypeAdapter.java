package com.draneria.shared.model.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.draneria.shared.model.CreditCardType;
import com.draneria.shared.tools.CreditCardTypeResolver;

import java.lang.reflect.Type;

/**
 * Gson deserializer that turns a card code into a CreditCardType. It returns null when
 * isJsonPrimitive() is false or getAsString() gives null.
 */
public class StringCreditCardTypeAdapter implements JsonDeserializer<CreditCardType> {

    @Override
    public CreditCardType deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext jsonDeserializationContext) {
        CreditCardType result = null;
        if (jsonElement.isJsonPrimitive()) {
            String code = jsonElement.getAsString();
            if (code != null) {
                result = CreditCardTypeResolver.resolve(code);
            }
        }

        return result;
    }
}
