/*
 * A Gson model of one address in an account lookup: the country as a nested object with a code, a
 * postal code and a primary flag.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * An address given to find the member's account: country, postal code, whether it is the primary one.
 */
public class Address extends BaseModel {

    @SerializedName("country")
    private Country country;
    @SerializedName("postalCode")
    private String postalCode;
    /**
     * Boolean rather than boolean, so an unset flag stays null and Gson by default omits it
     * instead of sending false.
     */
    @SerializedName("primary")
    private Boolean primary;

    public Address() {
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

}
