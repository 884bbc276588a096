package com.pelridor.mrt.core.network.services.activate_account.online_account.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * An email address given to find the member's account, and whether it is the primary one.
 */
public class Email extends BaseModel {

    @SerializedName("address")
    private String address;
    @SerializedName("primary")
    private Boolean primary;

    public Email() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

}
