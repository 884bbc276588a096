/*
 * Immutable address-type entry made of a code, a label and a description, which can be passed in a
 * Parcel and sorts by its label. CREATOR rebuilds instances through the Parcel constructor, which
 * reads the three strings in the order writeToParcel writes them.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressType implements Parcelable, Comparable<AddressType>
{
    public static final Creator<AddressType> CREATOR = new Creator<AddressType>()
    {
        @Override
        public AddressType createFromParcel(Parcel in)
        {
            return new AddressType(in);
        }

        @Override
        public AddressType[] newArray(int size)
        {
            return new AddressType[size];
        }
    };
    /**
     * All three fields are public and final, so they can be read directly or through the getters
     * but never changed after construction.
     */
    public final String addressTypeCode;
    public final String addressTypeLabel;
    public final String addressTypeDescription;

    public AddressType(String addressTypeCode, String addressTypeLabel, String addressTypeDescription)
    {
        this.addressTypeCode = addressTypeCode;
        this.addressTypeLabel = addressTypeLabel;
        this.addressTypeDescription = addressTypeDescription;
    }

    /**
     * Must read code, label, description in exactly the order writeToParcel writes them, or the
     * values land in the wrong fields.
     */
    protected AddressType(Parcel in)
    {
        addressTypeCode = in.readString();
        addressTypeLabel = in.readString();
        addressTypeDescription = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(addressTypeCode);
        dest.writeString(addressTypeLabel);
        dest.writeString(addressTypeDescription);
    }

    @Override
    public int compareTo(AddressType o)
    {
        // Compares labels with String.compareTo, which is case-sensitive and lexicographic: "Home"
        // sorts before "Work", and "home" sorts after both because lowercase letters have higher
        // char values.
        return addressTypeLabel.compareTo(o.addressTypeLabel);
    }

    public String getAddressTypeCode()
    {
        return addressTypeCode;
    }

    public String getAddressTypeLabel()
    {
        return addressTypeLabel;
    }

    public String getAddressTypeDescription()
    {
        return addressTypeDescription;
    }
}
