/*
 * Holds a booking guest's given name and surname for a request body under the givenName and
 * surName keys. Both start null until their setters are called.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The name of an SPG booking's guest.
 */
public class ResGuestName extends BaseModel {

    @SerializedName("givenName")
    private String givenName;
    @SerializedName("surName")
    private String surName;

    public ResGuestName() {
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

}
