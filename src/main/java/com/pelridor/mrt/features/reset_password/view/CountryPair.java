/*
 * Holds one country choice for the reset-password form: its short code, long name, display label,
 * and whether it matches the device country. Instances sort and print by their label. They pass
 * between components as a Parcelable, which writes and reads the four fields in one fixed order.
 */
package com.pelridor.mrt.features.reset_password.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.util.AppUtils;

public class CountryPair implements Parcelable, Comparable<CountryPair> {

    public final String countryLabel;
    public final String countryCode;
    public final String countryName;
    public final boolean checked;

    public CountryPair(String shortCode, String longName, String label) {
        countryCode = shortCode;
        countryName = longName;
        countryLabel = label;
        // Worked out once at construction, so a parceled copy keeps the flag it was written with
        // instead of checking the device again. A null shortCode throws here.
        checked = countryCode.equalsIgnoreCase(AppUtils.getDeviceCountry());
    }

    @Override
    public String toString() {
        return countryLabel;
    }

    @Override
    public int compareTo(CountryPair other) {
        // Uses plain String ordering on labels, so sorting is case-sensitive, and a null label on
        // either side throws.
        return countryLabel.compareTo(other.countryLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor below, or the
        // fields come back swapped.
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(countryLabel);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    protected CountryPair(Parcel in) {
        countryCode = in.readString();
        countryName = in.readString();
        countryLabel = in.readString();
        checked = in.readByte() != 0;
    }

    final public static Creator<CountryPair> CREATOR = new Creator<CountryPair>() {
        public CountryPair createFromParcel(Parcel source) {
            return new CountryPair(source);
        }

        public CountryPair[] newArray(int size) {
            return new CountryPair[size];
        }
    };

}
