/*
 * Groups a person's email addresses, postal addresses and phone numbers as three lists that Gson
 * maps to the keys emails, addresses and phones. writeToParcel writes the lists in that order and
 * the Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactInformation implements Parcelable {

    @SerializedName("emails")
    private List<Email> emails = new ArrayList<>();
    @SerializedName("addresses")
    private List<Address> addresses = new ArrayList<>();
    @SerializedName("phones")
    private List<Phone> phones = new ArrayList<>();

    protected ContactInformation(Parcel in) {
        // readList adds items into the list it is given rather than returning a new one, which is
        // why the fields start as empty ArrayLists; field initializers run before this constructor
        // body.
        in.readList(this.emails, Email.class.getClassLoader());
        in.readList(this.addresses, Address.class.getClassLoader());
        in.readList(this.phones, Phone.class.getClassLoader());
    }

    /**
     * Stores the given lists as they are, replacing the empty defaults, so later changes made
     * through those same list objects show up here too.
     */
    public ContactInformation(List<Email> emails, List<Address> addresses, List<Phone> phones) {
        this.emails = emails;
        this.addresses = addresses;
        this.phones = phones;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(emails);
        dest.writeList(addresses);
        dest.writeList(phones);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }
}
