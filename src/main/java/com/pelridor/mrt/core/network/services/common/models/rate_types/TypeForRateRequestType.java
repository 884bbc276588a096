/*
 * Gson model holding a single code string serialized as "code"; the no-argument constructor fills
 * it with "cluster", the other stores whatever code it is given, null included.
 */
package com.pelridor.mrt.core.network.services.common.models.rate_types;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class TypeForRateRequestType extends BaseModel
{

    @SerializedName("code")
    private String code;

    public TypeForRateRequestType() {
        code = "cluster";
    }

    public TypeForRateRequestType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
