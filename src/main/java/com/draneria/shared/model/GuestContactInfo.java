/*
 * Holds a guest's address, email address and phone numbers, parcelled field by field and also
 * Serializable.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuestContactInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 2103394691648095904L;

    private AddressInfo address;
    private String emailAddress;
    private List<String> phoneNumber;

    GuestContactInfo() {
        // hide default constructor
    }

    /**
     * Reads in writeToParcel's order: address, email, phone list. The address is loaded with
     * AddressInfo's class loader.
     */
    private GuestContactInfo(Parcel in) {
        address = in.readParcelable(AddressInfo.class.getClassLoader());
        emailAddress = in.readString();
        phoneNumber = in.createStringArrayList();
    }


    /**
     * Returns a default AddressInfo when none is set and keeps it, so later calls return that same
     * object.
     */
    public AddressInfo getAddress() {
        if (address == null) {
            address = new AddressInfo();
        }
        return address;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public List<String> getPhoneNumber() {
        if (phoneNumber == null) {
            phoneNumber = new ArrayList<>();
        }
        return phoneNumber;
    }

    /**
     * Treats the first number as primary and returns null when there are none; a list holding two
     * numbers gives the first. Calling this also creates the empty list if it was null.
     */
    public String getPrimaryPhoneNumber() {
        return (getPhoneNumber().isEmpty()) ? null : getPhoneNumber().get(0);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null address or phone list is written as null and read back as null; the getters then
        // replace it with a default.
        out.writeParcelable(address, flags);
        out.writeString(emailAddress);
        out.writeStringList(phoneNumber);
    }

    public static final Creator<GuestContactInfo> CREATOR = new Creator<GuestContactInfo>() {
        @Override
        public GuestContactInfo createFromParcel(Parcel in) {
            return new GuestContactInfo(in);
        }

        @Override
        public GuestContactInfo[] newArray(int size) {
            return new GuestContactInfo[size];
        }
    };
}
