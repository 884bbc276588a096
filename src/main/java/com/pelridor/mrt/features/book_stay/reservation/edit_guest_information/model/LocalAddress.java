package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the address written in the guest's local script, with its language and country.
 * Every field starts null and only the fields that were entered in that script are set.
 */
public class LocalAddress
{
    @SerializedName("line1")
    private String line1;
    @SerializedName("line2")
    private String line2;
    @SerializedName("city")
    private String city;
    @SerializedName("stateProvince")
    private String stateProvince;
    @SerializedName("language")
    private BaseType language;
    @SerializedName("country")
    private Type country;

    public void setLine1(String line1)
    {
        this.line1 = line1;
    }

    public void setLine2(String line2)
    {
        this.line2 = line2;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setStateProvince(String stateProvince)
    {
        this.stateProvince = stateProvince;
    }

    public void setLanguage(BaseType language)
    {
        this.language = language;
    }

    public void setCountry(Type country)
    {
        this.country = country;
    }
}
