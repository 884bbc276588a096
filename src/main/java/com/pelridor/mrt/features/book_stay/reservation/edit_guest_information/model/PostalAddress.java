/*
 * Postal address exchanged as JSON, with address type and country held as Type objects and an
 * optional LocalAddress under "local". It is filled either by Gson through the empty constructor
 * or by the seven-argument constructor. Lines, city and state can be changed later through
 * setters. Address type, postal code and country have no setter.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import com.google.gson.annotations.SerializedName;

public class PostalAddress
{
    @SerializedName("type")
    private Type addressType;
    @SerializedName("line1")
    private String line1;
    @SerializedName("line2")
    private String line2;
    @SerializedName("city")
    private String city;
    @SerializedName("stateProvince")
    private String stateProvince;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("country")
    private Type country;
    @SerializedName("local")
    private LocalAddress localAddress;

    /**
     * Gson or callers use this constructor and fill the fields afterwards; all fields start null.
     */
    public PostalAddress()
    {
    }

    /**
     * The local address is left null here and can only be attached through setLocalAddress.
     */
    public PostalAddress(Type addressType, String line1, String line2, String city, String stateProvince, String postalCode, Type country)
    {
        this.addressType = addressType;
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.stateProvince = stateProvince;
        this.postalCode = postalCode;
        this.country = country;
    }

    public Type getAddressType()
    {
        return addressType;
    }

    public String getLine1()
    {
        return line1;
    }

    public void setLine1(String line1)
    {
        this.line1 = line1;
    }

    public String getLine2()
    {
        return line2;
    }

    public void setLine2(String line2)
    {
        this.line2 = line2;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getStateProvince()
    {
        return stateProvince;
    }

    public void setStateProvince(String stateProvince)
    {
        this.stateProvince = stateProvince;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    /**
     * Returns the same country field as getCountryType, only typed as BaseType, which compiles
     * because a Type can be assigned to a BaseType.
     */
    public BaseType getCountry()
    {
        return country;
    }

    public Type getCountryType()
    {
        return country;
    }

    public LocalAddress getLocalAddress()
    {
        return localAddress;
    }

    public void setLocalAddress(LocalAddress localAddress)
    {
        this.localAddress = localAddress;
    }
}
