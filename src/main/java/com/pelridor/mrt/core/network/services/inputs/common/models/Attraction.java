/*
 * Describes an attraction by name, category Type, url and ContactInformation, read by Gson from
 * the keys named on the fields. In a Parcel the order is name, category, url, contactInformation.
 * Strings go through writeString and the two objects through writeValue, and the Parcel
 * constructor reads them back the same way in the same order.
 */
package com.pelridor.mrt.core.network.services.inputs.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * An attraction near a property: name, category, address and how to reach it.
 */
public class Attraction extends BaseModel implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("category")
    private Type category;
    @SerializedName("url")
    private String url;
    @SerializedName("contactInformation")
    private ContactInformation contactInformation;

    public Attraction() {
    }

    protected Attraction(Parcel in) {
        name = in.readString();
        category = (Type) in.readValue(Type.class.getClassLoader());
        url = in.readString();
        // ContactInformation is Parcelable, so writeValue stores it with its class name and
        // readValue rebuilds it through its CREATOR using this class loader; a null value stays
        // null.
        contactInformation = (ContactInformation) in.readValue(ContactInformation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(category);
        dest.writeString(url);
        dest.writeValue(contactInformation);
    }

    public static final Creator<Attraction> CREATOR = new Creator<Attraction>() {
        @Override
        public Attraction createFromParcel(Parcel in) {
            return new Attraction(in);
        }

        @Override
        public Attraction[] newArray(int size) {
            return new Attraction[size];
        }
    };

    public String getName() {
        return name;
    }

    public Type getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

}
