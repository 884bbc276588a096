/*
 * Parses a backend JSON object into at most one typed value. fromJson sets the field for the first
 * key it finds, and the getters return those fields as they are.
 */
package com.telmerex.mobile.sdk.internal.rest.model;

import org.json.JSONObject;

/**
 * A meta value as the backend sends it: one of a string, a long or Base64 binary.
 */
public class MetaValueDescriptor {
    private String stringValue;
    private Long longValue;
    private String base64BinaryValue;

    public static MetaValueDescriptor fromJson(JSONObject json) {
        MetaValueDescriptor d = new MetaValueDescriptor();
        // Keys are tried in this order, so an object with both stringValue and longValue keeps
        // only the string. If none of the three keys is present, every getter returns null.
        if (json.has("stringValue")) {
            d.stringValue = json.optString("stringValue");
        } else if (json.has("longValue")) {
            d.longValue = json.optLong("longValue");
        } else if (json.has("base64BinaryValue")) {
            d.base64BinaryValue = json.optString("base64BinaryValue");
        }
        return d;
    }

    public String getStringValue() {
        return stringValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public String getBase64BinaryValue() {
        return base64BinaryValue;
    }
}
