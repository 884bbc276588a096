/*
 * Groups the postal addresses and email addresses of an account lookup as two JSON arrays.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact information given to find the member's account.
 */
public class ContactInformation extends BaseModel {

    /**
     * Starts as an empty list, so a new object can be filled through getAddresses().add without a
     * null check. setAddresses(null) undoes that, and the getter then returns null.
     */
    @SerializedName("addresses")
    private List<Address> addresses = new ArrayList<>();
    @SerializedName("emails")
    private List<Email> emails = new ArrayList<>();

    public ContactInformation() {
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

}
