/*
 * Entity carrying a list of string values, handled here only in parcel form. The parcel
 * constructor reads the superclass fields and then the list, the order writeToParcel writes them.
 * getValues creates the list lazily, so reading appends into a fresh list and writing never passes
 * null.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SPGPrefInlegibleValSelectedInRes extends SPGPrefEntity {

    /**
     * Null until getValues first creates an empty list.
     */
    private List<String> values;

    /**
     * Parcel constructor
     */
    protected SPGPrefInlegibleValSelectedInRes(Parcel source) {
        super(source);
        // Appends the parceled strings to the list created by getValues.
        source.readList(getValues(), String.class.getClassLoader());

    }

    public List<String> getValues() {
        if (values == null) {
            values =
                    new ArrayList<String>();
        }
        return values;
    }

    public static final Parcelable.Creator<SPGPrefInlegibleValSelectedInRes> CREATOR =
            new ParcelCreator();

    /**
     * The overridden methods pass through to parseParcel and newTypedArray.
     */
    static final class ParcelCreator implements Parcelable.Creator<SPGPrefInlegibleValSelectedInRes> {

        public SPGPrefInlegibleValSelectedInRes parseParcel(Parcel source) {

            return new SPGPrefInlegibleValSelectedInRes(source);
        }

        public SPGPrefInlegibleValSelectedInRes[] newTypedArray(int size) {
            return new SPGPrefInlegibleValSelectedInRes[size];
        }

        @Override
        public SPGPrefInlegibleValSelectedInRes createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SPGPrefInlegibleValSelectedInRes[] newArray(int size) {
            return newTypedArray(size);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields to match the read order in the parcel constructor.
        dest.writeList(getValues());
    }

}
