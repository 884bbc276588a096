/*
 * Holds one guest address string and a primary flag, which Gson maps to the JSON keys "address"
 * and "primary".
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import com.google.gson.annotations.SerializedName;

public class AddressEntry
{
    @SerializedName("address")
    private String address;

    @SerializedName("primary")
    private boolean primary;

    public AddressEntry(String address, boolean primary)
    {
        this.address = address;
        this.primary = primary;
    }

    public String getAddress()
    {
        // A null address comes back as "", so callers can use the result without a null check.
        return address != null ? address : "";
    }

    public boolean isPrimary()
    {
        return primary;
    }
}
