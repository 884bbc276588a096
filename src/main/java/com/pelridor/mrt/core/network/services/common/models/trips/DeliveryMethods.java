/*
 * Parcelable Gson model carrying a list of contact strings and a Code value serialized under
 * "deliveryMethod". Instances come either from the two-argument constructor or from a Parcel
 * through CREATOR. The Parcel constructor reads fields in the order writeToParcel writes them, the
 * contact list first and then the Code.
 */
package com.pelridor.mrt.core.network.services.common.models.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DeliveryMethods extends BaseModel implements Parcelable
{
    public static final Creator<DeliveryMethods> CREATOR = new Creator<DeliveryMethods>() {
        @Override
        public DeliveryMethods createFromParcel(Parcel in) {
            return new DeliveryMethods(in);
        }

        @Override
        public DeliveryMethods[] newArray(int size) {
            return new DeliveryMethods[size];
        }
    };

    @SerializedName("contacts")
    private List<String> mContacts = new ArrayList<>();

    @SerializedName("deliveryMethod")
    private Code mEmail;

    public DeliveryMethods(List<String> contacts, Code email)
    {
        // The caller's list reference replaces the empty default list, so later changes the caller
        // makes to that list show up here.
        mContacts = contacts;
        mEmail = email;
    }

    public DeliveryMethods(Parcel in) {
        // readList appends into the list the field initializer already created, so the Parcel path
        // starts from an empty list rather than null.
        in.readList(mContacts, String.class.getClassLoader());
        mEmail = in.readParcelable(Code.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mContacts);
        dest.writeParcelable(mEmail, flags);
    }

    public List<String> getContacts()
    {
        return mContacts;
    }

    public Code getEmail()
    {
        return mEmail;
    }
}
