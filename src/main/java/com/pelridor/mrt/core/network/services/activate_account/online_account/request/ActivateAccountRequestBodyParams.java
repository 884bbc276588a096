/*
 * Holds the JSON body for the activation POST. Gson maps each field to the key in its
 * SerializedName annotation, so Java names and wire names are decoupled.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.ContactInformation;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.EnrollmentType;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.Names;

/**
 * There are no defaults, so any field the builder does not set stays null.
 */
public class ActivateAccountRequestBodyParams {

    @SerializedName("enrollmentType")
    private EnrollmentType enrollmentType;
    /**
     * The wire key is hyphenated, "contact-information", unlike the camel-case keys around it.
     * Renaming the Java field leaves the JSON unchanged, but changing this annotation changes what
     * the server receives.
     */
    @SerializedName("contact-information")
    private ContactInformation contactInformation;
    @SerializedName("rewardsNumber")
    private String rewardsNumber;
    @SerializedName("password")
    private String password;
    @SerializedName("names")
    private Names names;

    public EnrollmentType getEnrollmentType() {
        return enrollmentType;
    }

    public void setEnrollmentType(EnrollmentType enrollmentType) {
        this.enrollmentType = enrollmentType;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(ContactInformation contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getRewardsNumber() {
        return rewardsNumber;
    }

    public void setRewardsNumber(String rewardsNumber) {
        this.rewardsNumber = rewardsNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Names getNames() {
        return names;
    }

    public void setNames(Names names) {
        this.names = names;
    }
}
