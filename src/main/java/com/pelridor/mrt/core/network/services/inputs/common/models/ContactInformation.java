/*
 * Collects the ways to reach a place as three lists of Phone, Address and Email, read by Gson from
 * "phones", "addresses" and "emails". The Parcel form writes the three lists in that order, and
 * the Parcel constructor fills them in the same order. Attraction nests this object inside its own
 * Parcel.
 */
package com.pelridor.mrt.core.network.services.inputs.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Address;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.Phone;
import java.util.ArrayList;
import java.util.List;

/**
 * How to reach a place: its phone numbers, addresses and email addresses.
 */
public class ContactInformation extends BaseModel implements Parcelable {

    /**
     * Each list starts empty, so a missing JSON key yields an empty list rather than null, and
     * readList has a list to add into.
     */
    @SerializedName("phones")
    private List<Phone> phones = new ArrayList<>();
    @SerializedName("addresses")
    private List<Address> addresses = new ArrayList<>();
    @SerializedName("emails")
    private List<Email> emails = new ArrayList<>();

    public ContactInformation() {
    }

    protected ContactInformation(Parcel in) {
        // Each readList call consumes exactly one list, so swapping two of these lines would put
        // phones into addresses and so on.
        in.readList(phones, Phone.class.getClassLoader());
        in.readList(addresses, Address.class.getClassLoader());
        in.readList(emails, Email.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(phones);
        dest.writeList(addresses);
        dest.writeList(emails);
    }

    public static final Creator<ContactInformation> CREATOR = new Creator<ContactInformation>() {
        @Override
        public ContactInformation createFromParcel(Parcel in) {
            return new ContactInformation(in);
        }

        @Override
        public ContactInformation[] newArray(int size) {
            return new ContactInformation[size];
        }
    };

    public List<Phone> getPhones() {
        return phones;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public List<Email> getEmails() {
        return emails;
    }

}
