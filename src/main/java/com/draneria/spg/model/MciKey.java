package com.draneria.spg.model;

import android.text.TextUtils;

import com.draneria.shared.model.UserReservation;

import org.json.JSONObject;

/**
 * A mobile key (or a key invitation) as the mobile check-in service reports it: the reservation it
 * belongs to, its credential, its validity dates and the reservation's check-in status.
 */
public class MciKey {

    private String resId;
    private String credentialId;
    private String startDate;
    private String endDate;
    private String mciStatus;
    private String stopBy;
    private String verifyId;
    private String verifyRatePlan;
    private String lastNotificationSent;
    private String propertyName;
    private String rawJson;

    public MciKey() {
    }

    /**
     * Reads the key's fields; a missing key gives "". Returns false only when there is nothing to
     * read.
     */
    public boolean parseDetails(JSONObject json) {
        if (json == null) {
            return false;
        }
        rawJson = json.toString();
        resId = json.optString("resId");
        credentialId = json.optString("credentialId");
        startDate = json.optString("startDate");
        endDate = json.optString("endDate");
        mciStatus = json.optString("mciStatus");
        stopBy = json.optString("stopBy");
        verifyId = json.optString("verifyId");
        verifyRatePlan = json.optString("verifyRatePlan");
        lastNotificationSent = json.optString("lastNotificationSent");
        propertyName = json.optString("propertyName");
        return true;
    }

    /**
     * Fills what the key does not carry itself from its reservation.
     */
    public void initFromReservation(UserReservation reservation) {
        if (reservation != null && TextUtils.isEmpty(propertyName)) {
            propertyName = reservation.getHotelName();
        }
    }

    public String getResId() {
        return resId;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMciStatus() {
        return mciStatus;
    }

    public String getStopBy() {
        return stopBy;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public String getVerifyRatePlan() {
        return verifyRatePlan;
    }

    public String getLastNotificationSent() {
        return lastNotificationSent;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getRawJson() {
        return rawJson;
    }
}
