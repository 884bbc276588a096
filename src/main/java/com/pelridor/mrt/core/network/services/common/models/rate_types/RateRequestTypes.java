/*
 * Gson model pairing a string value with a type object serialized under "type". The one-argument
 * constructor gives the type its default code, while the two-argument form passes the caller's
 * code through to TypeForRateRequestType unchanged.
 */
package com.pelridor.mrt.core.network.services.common.models.rate_types;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RateRequestTypes extends BaseModel
{

    @SerializedName("type")
    private TypeForRateRequestType type;

    @SerializedName("value")
    private String value;

    public RateRequestTypes(String value) {
        // A fresh type object is created per instance, so two requests never share the same type
        // holder.
        this.type = new TypeForRateRequestType();
        this.value = value;
    }

    /**
     * Only use this to explicitly set the type code.
     * @param value
     * @param code
     */
    public RateRequestTypes(String value, String code) {
        this.type = new TypeForRateRequestType(code);
        this.value = value;
    }

    public TypeForRateRequestType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
