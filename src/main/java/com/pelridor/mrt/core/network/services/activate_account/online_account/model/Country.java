/*
 * Wraps a country code so that it is written as a nested object, {"code": ...}, rather than as a
 * bare string.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A country, by its code.
 */
public class Country extends BaseModel {

    @SerializedName("code")
    private String code;

    public Country() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
