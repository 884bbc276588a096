/*
 * Holds a phone entry made of a number plus Type values for the phone type and the country, built
 * either by Gson, by the three-argument constructor or from a parcel. The code-based setters
 * replace a whole Type with a fresh one that holds only a code. Parcelling writes number, type and
 * country in that order.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Phone extends BaseModel implements Parcelable
{
    @SerializedName("number")
    private String number;
    @SerializedName("type")
    private Type type;
    @SerializedName("country")
    private Type country;

    /**
     * Stores the three references as given; any may be null.
     */
    public Phone(String aNumber, Type aType, Type aCountry)
    {
        number = aNumber;
        type = aType;
        country = aCountry;
    }

    protected Phone(Parcel in) {
        number = in.readString();
        // readParcelable gives back null for a null written by writeParcelable, so type and
        // country stay optional.
        type = in.readParcelable(Type.class.getClassLoader());
        country = in.readParcelable(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(country, flags);
    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>()
    {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public Type getType() {
        return type;
    }

    public Type getCountry() {
        return country;
    }

    /**
     * Replaces type with a new Type that carries only the given code, so any other data held by
     * the previous Type is dropped; setCountry works the same way for country.
     */
    public void setTypeCode(String code)
    {
        type = new Type();
        type.setCode(code);
    }

    public void setNumber(String aNumber) {
        number = aNumber;
    }

    public void setCountry(String code) {
        country = new Type();
        country.setCode(code);
    }
}
