/*
 * Holds the list of address lines from the addressLine JSON key and lets that list move between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move the one list,
 * and Android rebuilds instances through CREATOR.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AddressLines extends BaseModel implements Parcelable {

    @SerializedName("addressLine")
    private List<String> addressLine = new ArrayList<>();

    protected AddressLines(Parcel in) {
        // Returns null when a null list was written, because createStringArrayList reads back the
        // null marker that writeStringList stores.
        addressLine = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(addressLine);
    }

    @Override
    public int describeContents() {
        return 0;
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

    /**
     *
     * @return
     * The addressLine
     */
    public List<String> getAddressLine() {
        return addressLine;
    }

}
