/*
 * Holds the lines of an address and joins them into one display string; the list travels through
 * Parcels. The getter lazily creates an empty list. The list-taking constructor stores the
 * caller's list reference as it is.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AddressLines implements Parcelable {

    private List<String> addressLine;

    AddressLines() {

    }

    AddressLines(List<String> addressLine) {
        setAddressLine(addressLine);
    }

    private AddressLines(Parcel in) {
        addressLine = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getAddressLine() {
        if (addressLine == null) {
            addressLine = new ArrayList<>();
        }
        return addressLine;
    }

    public String getFormattedAddress() {
        final StringBuilder sb = new StringBuilder();
        final List<String> lines = getAddressLine();
        // A newline goes only between lines: ["A","B","C"] becomes "A\nB\nC", and an empty list
        // gives an empty string. A null entry is appended as the text null.
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.get(i));
            if (i < lines.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public void setAddressLine(final List<String> addressLine) {
        this.addressLine = addressLine;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(addressLine);
    }

    public static final Creator<AddressLines> CREATOR = new Creator<AddressLines>() {
        @Override
        public AddressLines createFromParcel(Parcel in) {
            return new AddressLines(in);
        }

        @Override
        public AddressLines[] newArray(int size) {
            return new AddressLines[size];
        }
    };
}
