/*
 * Identity document sent as JSON with a number plus type and country objects, each wrapped as a
 * BaseType so it nests as {"code": ...}.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import com.google.gson.annotations.SerializedName;

public class IdentityDocument
{
    @SerializedName("number")
    private String number;
    @SerializedName("type")
    private BaseType type;
    @SerializedName("country")
    private BaseType country;

    /**
     * This constructor leaves country null.
     */
    public IdentityDocument(String number, String type)
    {
        this.number = number;
        this.type = new BaseType(type);
    }

    public IdentityDocument(String number, String type, String country)
    {
        this.number = number;
        this.type = new BaseType(type);
        this.country = new BaseType(country);
    }

    /**
     * A null number comes back as "", so callers never need a null check.
     */
    public String getNumber()
    {
        return number != null ? number : "";
    }

    public BaseType getType()
    {
        return type;
    }
}
