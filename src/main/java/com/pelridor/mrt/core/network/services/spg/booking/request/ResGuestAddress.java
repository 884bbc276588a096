/*
 * Carries a booking guest's postal address as five text fields, each written to JSON under its
 * annotated key. Every field starts null and is set one at a time through its setter. Nothing here
 * checks a format or requires any field to be present.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The address of an SPG booking's guest.
 */
public class ResGuestAddress extends BaseModel {

    @SerializedName("addressLine1")
    private String addressLine1;
    @SerializedName("cityName")
    private String cityName;
    @SerializedName("stateProv")
    private String stateProv;
    /**
     * Held as text, so leading zeros and letters in a postal code stay exactly as given.
     */
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("countryName")
    private String countryName;

    public ResGuestAddress() {
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateProv() {
        return stateProv;
    }

    public void setStateProv(String stateProv) {
        this.stateProv = stateProv;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

}
