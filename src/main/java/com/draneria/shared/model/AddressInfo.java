/*
 * Keeps an address as a list of street lines plus city, state code, postal code and country code,
 * and passes it through Parcels or Java serialization. The first-line and second-line getters read
 * from the lazily created line list. They return null when that line is absent.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = -7208525074347115758L;

    private String city;

    private List<String> line;

    private String countryCode;

    private String postalCode;

    private String stateCode;

    AddressInfo() {

    }

    private AddressInfo(Parcel in) {
        // The read order must match writeToParcel: lines, city, state code, postal code, then
        // country code.
        line = in.createStringArrayList();
        city = in.readString();
        stateCode = in.readString();
        postalCode = in.readString();
        countryCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFirstLine() {
        final List<String> lines = getLine();
        // With lines ["A"] this returns "A". With no lines it returns null instead of throwing.
        return lines.size() > 0 ? lines.get(0) : null;
    }

    public List<String> getLine() {
        if (line == null) {
            line = new ArrayList<>();
        }
        return line;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getSecondLine() {
        final List<String> lines = getLine();
        // Needs at least two entries, so a one-line list gives null here.
        return lines.size() > 1 ? lines.get(1) : null;
    }

    public String getStateCode() {
        return stateCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(line);
        dest.writeString(city);
        dest.writeString(stateCode);
        dest.writeString(postalCode);
        dest.writeString(countryCode);
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
