package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

/**
 * One country of the lookups list: its code, description and the label shown to the guest.
 */
public class CountryOption
{
    private final String code;
    private final String description;
    private final String label;

    public CountryOption(String code, String description, String label)
    {
        this.code = code;
        this.description = description;
        this.label = label;
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public String getLabel()
    {
        return label;
    }
}
