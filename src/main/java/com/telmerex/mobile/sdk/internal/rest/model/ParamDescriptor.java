/*
 * Parses a backend JSON parameter into an optional nested value and one name. The name is either a
 * known system key or a custom string, and the value is parsed by MetaValueDescriptor.fromJson.
 */
package com.telmerex.mobile.sdk.internal.rest.model;

import com.telmerex.mobile.sdk.protocol.model.AttributeKey;

import org.json.JSONObject;

/**
 * A file parameter as the backend sends it: a system or a custom parameter and its value.
 */
public class ParamDescriptor {
    private MetaValueDescriptor value;
    private AttributeKey systemParamName;
    private String customParamName;

    public static ParamDescriptor fromJson(JSONObject json) {
        ParamDescriptor d = new ParamDescriptor();
        JSONObject value = json.optJSONObject("value");
        // optJSONObject gives null when the value is missing or not an object, so such input
        // leaves value null instead of failing.
        if (value != null) {
            d.value = MetaValueDescriptor.fromJson(value);
        }
        if (json.has("systemParamName")) {
            try {
                // valueOf needs the exact constant name, so any other name becomes
                // AttributeKey.unknown instead of throwing.
                d.systemParamName = AttributeKey.valueOf(json.optString("systemParamName"));
            } catch (IllegalArgumentException e) {
                d.systemParamName = AttributeKey.unknown;
            }
        } else if (json.has("customParamName")) {
            d.customParamName = json.optString("customParamName");
        }
        return d;
    }

    public MetaValueDescriptor getValue() {
        return value;
    }

    public AttributeKey getSystemParamName() {
        return systemParamName;
    }

    public String getCustomParamName() {
        return customParamName;
    }
}
