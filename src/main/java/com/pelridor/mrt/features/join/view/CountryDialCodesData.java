/*
 * Holds one country's dial code, label, description and display string as an immutable value. It
 * can be passed between Android components as a Parcelable and sorted by its natural ordering. The
 * four strings are written to and read from the Parcel in one fixed order, and compareTo orders
 * entries by description.
 */
package com.pelridor.mrt.features.join.view;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryDialCodesData implements Parcelable,Comparable<CountryDialCodesData> {

    public static final Parcelable.Creator<CountryDialCodesData> CREATOR = new Parcelable.Creator<CountryDialCodesData>() {

        @Override
        public CountryDialCodesData createFromParcel(Parcel source) {
            return new CountryDialCodesData(source);
        }

        @Override
        public CountryDialCodesData[] newArray(int size) {
            return new CountryDialCodesData[size];
        }
    };
    public final String countryDialCode;
    public final String countryLabel;
    public final String countryDescription;
    public final String dialCodesDisplayData;

    public CountryDialCodesData(String countryDialCode, String countryLabel, String countryDescription, String dialCodesDisplayData) {
        this.countryDialCode = countryDialCode;
        this.countryLabel = countryLabel;
        this.countryDescription = countryDescription;
        this.dialCodesDisplayData = dialCodesDisplayData;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; Parcel values are
     * positional, so swapping two lines silently swaps their values.
     */
    protected CountryDialCodesData(Parcel in) {
        this.countryDialCode = in.readString();
        this.countryLabel = in.readString();
        this.countryDescription = in.readString();
        this.dialCodesDisplayData = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryDialCode);
        dest.writeString(this.countryLabel);
        dest.writeString(this.countryDescription);
        dest.writeString(this.dialCodesDisplayData);
    }

    @Override
    public int compareTo(CountryDialCodesData another) {
        // Uses plain case-sensitive String comparison, so "Zambia" sorts before "albania" because
        // uppercase letters come first; a null description on either side throws
        // NullPointerException.
        return countryDescription.compareTo(another.countryDescription);
    }
}
