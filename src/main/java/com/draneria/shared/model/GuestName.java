/*
 * Holds one guest's first and last name, spgNumber, a primary flag and a confirmation number,
 * parcelled field by field and also Serializable.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GuestName implements Parcelable, Serializable {

    private static final long serialVersionUID = -1713880067448754751L;

    private String firstName;
    private String lastName;
    private String spgNumber;
    private boolean primaryInd;
    private String guestConfirmationNumber;

    GuestName() {
        // hide default constructor
    }

    /**
     * Fields are read in writeToParcel's order. The boolean travels as one byte, 1 for true and 0
     * for false, and any nonzero byte reads back as true.
     */
    private GuestName(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        spgNumber = in.readString();
        primaryInd = in.readByte() != 0; // byte to boolean
        guestConfirmationNumber = in.readString();
    }


    public String getFirstName() {
        return firstName;
    }

    public String getGuestConfirmationNumber() {
        return guestConfirmationNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSpgNumber() { return spgNumber; }

    /**
     * False for an instance made with the default constructor.
     */
    public boolean isPrimaryInd() {
        return primaryInd;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(spgNumber);
        // Must stay in step with the Parcel constructor: firstName, lastName, spgNumber,
        // primaryInd, guestConfirmationNumber.
        out.writeByte((byte) (primaryInd ? 1 : 0)); // boolean to byte
        out.writeString(guestConfirmationNumber);
    }

    public static final Creator<GuestName> CREATOR = new Creator<GuestName>() {
        @Override
        public GuestName createFromParcel(Parcel in) {
            return new GuestName(in);
        }

        @Override
        public GuestName[] newArray(int size) {
            return new GuestName[size];
        }
    };
}
