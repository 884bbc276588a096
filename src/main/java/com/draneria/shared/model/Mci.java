/*
 * The mobile check-in state of a reservation: nine strings plus a list of eligibility codes, with
 * plain accessors. As a Parcelable it writes all ten values in one fixed order, the check-in
 * fields first and the mobile-key fields after them. It can also be serialized.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The mobile check-in state of a reservation: its status, why check-in stops, and what it is eligible for. */
public class Mci implements Parcelable, Serializable {

    private String stopByFlag;
    private String stopByReasonCode;
    private String mciStatus;
    /**
     * Starts as an empty list, not null. There is no setter for it, and the Parcel constructor
     * fills this same list in place.
     */
    private List<String> eligibilityCodes = new ArrayList<String>();
    // The mobile key's state: the credential of the key, the checks that the key service asks
    // for, the device that holds the key, and the last push notification about it.
    private String credentialId;
    private String verifyId;
    private String verifyRatePlan;
    private String deviceAlias;
    private String deviceWithKey;
    private String lastPushNotificationType;

    public Mci() {
    }

    /**
     * Reads the ten values in exactly the order writeToParcel writes them. Adding or moving a
     * field means changing both methods together; otherwise every later value is read from the
     * wrong position.
     */
    protected Mci(Parcel in) {
        stopByFlag = in.readString();
        stopByReasonCode = in.readString();
        mciStatus = in.readString();
        // readStringList adds into the existing list, which is why the field is initialised where
        // it is declared.
        in.readStringList(eligibilityCodes);
        credentialId = in.readString();
        verifyId = in.readString();
        verifyRatePlan = in.readString();
        deviceAlias = in.readString();
        deviceWithKey = in.readString();
        lastPushNotificationType = in.readString();
    }

    public String getStopByFlag() {
        return stopByFlag;
    }

    public void setStopByFlag(String stopByFlag) {
        this.stopByFlag = stopByFlag;
    }

    public String getStopByReasonCode() {
        return stopByReasonCode;
    }

    public void setStopByReasonCode(String stopByReasonCode) {
        this.stopByReasonCode = stopByReasonCode;
    }

    public String getMciStatus() {
        return mciStatus;
    }

    public void setMciStatus(String mciStatus) {
        this.mciStatus = mciStatus;
    }

    /**
     * Returns the object's own list, not a copy, so changes made through it change this Mci.
     */
    public List<String> getEligibilityCodes() {
        return eligibilityCodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stopByFlag);
        dest.writeString(stopByReasonCode);
        dest.writeString(mciStatus);
        dest.writeStringList(eligibilityCodes);
        dest.writeString(credentialId);
        dest.writeString(verifyId);
        dest.writeString(verifyRatePlan);
        dest.writeString(deviceAlias);
        dest.writeString(deviceWithKey);
        dest.writeString(lastPushNotificationType);
    }

    /**
     * Android uses this to rebuild an Mci from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Mci> CREATOR = new Parcelable.Creator<Mci>() {
        @Override
        public Mci createFromParcel(Parcel in) {
            return new Mci(in);
        }

        @Override
        public Mci[] newArray(int size) {
            return new Mci[size];
        }
    };

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public String getVerifyRatePlan() {
        return verifyRatePlan;
    }

    public void setVerifyRatePlan(String verifyRatePlan) {
        this.verifyRatePlan = verifyRatePlan;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public String getDeviceWithKey() {
        return deviceWithKey;
    }

    public void setDeviceWithKey(String deviceWithKey) {
        this.deviceWithKey = deviceWithKey;
    }

    public String getLastPushNotificationType() {
        return lastPushNotificationType;
    }

    public void setLastPushNotificationType(String lastPushNotificationType) {
        this.lastPushNotificationType = lastPushNotificationType;
    }
}
