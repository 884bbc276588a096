package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import com.google.gson.annotations.SerializedName;

/**
 * A code with its description, such as an address type or a country. Gson reads and writes the
 * code under "code" (from BaseType) and the description under "description".
 */
public class Type extends BaseType
{
    @SerializedName("description")
    private String description;

    public Type(String code)
    {
        super(code);
    }

    public Type(String code, String description)
    {
        super(code);
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
