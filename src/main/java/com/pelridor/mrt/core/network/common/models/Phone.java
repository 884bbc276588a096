/*
 * Phone holds a number with a Type and a Country, mapped by Gson and carried through a Parcel.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.join.model.Country;

public class Phone extends BaseModel implements Parcelable {
    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
    @SerializedName("country")
    private Country country;
    @SerializedName("number")
    private String number;
    @SerializedName("type")
    private Type type;

    /**
     * This is the only constructor, and it reads number, type, country in the same order as
     * writeToParcel. Country is read with its own class loader and must be Parcelable, as
     * writeParcelable already requires.
     */
    protected Phone(Parcel in) {
        this.number = in.readString();
        this.type = (Type) in.readParcelable(Type.class.getClassLoader());
        this.country = (Country) in.readParcelable(Country.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeParcelable(this.type, flags);
        dest.writeParcelable(this.country, flags);
    }

    public String getNumber() {
        return this.number;
    }

    public Type getType() {
        return this.type;
    }

    /**
     * Returns a Country object, not the Type that Address uses for its country.
     */
    public Country getCountry() {
        return this.country;
    }
}
