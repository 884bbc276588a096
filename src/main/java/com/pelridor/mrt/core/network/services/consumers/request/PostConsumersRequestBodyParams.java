/*
 * Gson-serialised body for creating a consumer account: password, contact information,
 * communication preferences, names, rewards and an enrollment-email flag. rewards and
 * sendEnrollmentEmail are set by no-argument methods, and the email flag is derived from build
 * flags.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.join.model.CommunicationPreference;
import com.pelridor.mrt.features.join.model.ContactInformation;
import com.pelridor.mrt.features.join.model.Name;

import java.util.List;

public class PostConsumersRequestBodyParams extends BaseModel {

    @SerializedName("password")
    private String password;

    /**
     * JSON keys use hyphenated names that differ from the Java field names, so renaming a field
     * does not change the wire format but changing the annotation does.
     */
    @SerializedName("contact-information")
    private ContactInformation contactInformation;

    @SerializedName("communication-preferences")
    private List<CommunicationPreference> communicationPreferences;

    @SerializedName("names")
    private Name names;

    @SerializedName("rewards")
    private JoinRewards rewards;

    /**
     * A Boolean that stays null until setSendEnrollmentEmail runs.
     */
    @SerializedName("sendEnrollmentEmail")
    private Boolean sendEnrollmentEmail;

    public PostConsumersRequestBodyParams() {
        super();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String setPassword) {
        password = setPassword;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(ContactInformation contactInformation) {
        this.contactInformation = contactInformation;
    }

    public List<CommunicationPreference> getCommunicationPreferences() {
        return communicationPreferences;
    }

    public void setCommunicationPreferences(List<CommunicationPreference> communicationPreferences) {
        this.communicationPreferences = communicationPreferences;
    }

    public Name getNames() {
        return names;
    }

    public void setNames(Name names) {
        this.names = names;
    }

    public JoinRewards getRewards() {
        return rewards;
    }

    /**
     * Each call replaces the field with a fresh, empty JoinRewards.
     */
    public void setRewards() {
        rewards = new JoinRewards();
    }

    public Boolean getSendEnrollmentEmail() {
        return sendEnrollmentEmail;
    }

    /**
     * The value is fixed when this method is called, not when the body is serialised.
     */
    public void setSendEnrollmentEmail() {
        // The enrollment email is only sent when neither build flag is set
        if (BuildFlags.enableDebugMenu || BuildFlags.enableCertificatePinning) {
            sendEnrollmentEmail = false;
        } else {
            sendEnrollmentEmail = true;
        }
    }
}
