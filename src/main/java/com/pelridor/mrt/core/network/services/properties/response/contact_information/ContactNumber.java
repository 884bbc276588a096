/*
 * Pairs a phone number string with its Type, as mapped by Gson, and parcels both: writeToParcel
 * writes the number then the type, and the Parcel constructor reads them in that order. Both
 * fields can be given at construction or later through setters.
 */
package com.pelridor.mrt.core.network.services.properties.response.contact_information;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * A phone number of a property and its kind (for example "phone").
 */
public class ContactNumber extends BaseModel implements Parcelable {

    @SerializedName("number")
    private String number;
    /**
     * The kind of number is a Type object rather than a string, so it is parcelled with writeValue
     * and read back with Type's class loader.
     */
    @SerializedName("type")
    private Type type;

    public ContactNumber() {
    }

    public ContactNumber(String number, Type type) {
        this.number = number;
        this.type = type;
    }

    protected ContactNumber(Parcel in) {
        number = in.readString();
        // The cast relies on readValue returning a Type here, which holds while writeToParcel
        // keeps writing type second.
        type = (Type) in.readValue(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeValue(type);
    }

    public static final Creator<ContactNumber> CREATOR = new Creator<ContactNumber>() {
        @Override
        public ContactNumber createFromParcel(Parcel in) {
            return new ContactNumber(in);
        }

        @Override
        public ContactNumber[] newArray(int size) {
            return new ContactNumber[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

}
