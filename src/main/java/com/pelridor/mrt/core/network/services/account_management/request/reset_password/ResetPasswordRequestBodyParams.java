/*
 * Holds the five identifying fields that Gson writes into the JSON body of a password reset, under
 * the names in each @SerializedName. ActivateAccountSearchRequestBodyParams extends it with
 * activationSource for the account search.
 */
package com.pelridor.mrt.core.network.services.account_management.request.reset_password;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The body of a password reset: who the member is.
 */
public class ResetPasswordRequestBodyParams extends BaseModel {

    /**
     * Unset fields stay null, and Gson by default leaves null fields out of the JSON unless it is
     * set up to serialize nulls.
     */
    @SerializedName("username")
    private String username;
    @SerializedName("givenName")
    private String givenName;
    @SerializedName("surname")
    private String surname;
    @SerializedName("country")
    private String country;
    @SerializedName("postalCode")
    private String postalCode;

    /**
     * Callers build the body with this constructor and the setters; no field is checked or
     * required here.
     */
    public ResetPasswordRequestBodyParams() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

}
