/*
 * Holds a list of guest names and picks a primary one; it is parcelled as a typed list and is also
 * Serializable.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuestNames implements Parcelable, Serializable {

    private static final long serialVersionUID = 1172853492345287751L;
    private List<GuestName> guestName;

    GuestNames() {
        // hide default constructor
    }

    private GuestNames(Parcel in) {
        guestName = in.createTypedArrayList(GuestName.CREATOR);
    }


    /**
     * Created lazily, so callers never get null.
     */
    public List<GuestName> getGuestName() {
        if (guestName == null) {
            guestName = new ArrayList<>();
        }
        return guestName;
    }

    /**
     * Returns the first entry without checking primaryInd. On an empty list it first adds a
     * default GuestName, so the list grows to one entry and the result is never null.
     */
    public GuestName getPrimaryGuestName() {
        if (getGuestName().isEmpty()) {
            // List is empty. Create guest name with defaults.
            getGuestName().add(new GuestName());
        }
        return getGuestName().get(0);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null list is written as null and comes back null from createTypedArrayList.
        out.writeTypedList(guestName);
    }

    public static final Creator<GuestNames> CREATOR = new Creator<GuestNames>() {
        @Override
        public GuestNames createFromParcel(Parcel in) {
            return new GuestNames(in);
        }

        @Override
        public GuestNames[] newArray(int size) {
            return new GuestNames[size];
        }
    };
}
